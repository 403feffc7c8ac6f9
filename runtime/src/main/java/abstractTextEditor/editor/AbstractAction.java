/*
 * Base for JFace actions that work on a tree viewer, keeping the viewer given at construction for
 * subclasses.
 */
package abstractTextEditor.editor;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.viewers.TreeViewer;

public abstract class AbstractAction extends Action {
  protected TreeViewer viewer;

  public AbstractAction(String text, int style, TreeViewer treeViewer) {
    super(text,style);
    viewer = treeViewer;
  }
  
}
