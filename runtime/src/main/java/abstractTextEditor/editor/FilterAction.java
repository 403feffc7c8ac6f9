package abstractTextEditor.editor;

import org.eclipse.jface.viewers.TreeViewer;

/**
 * Toggle that hides the segments of its filter while it is checked.
 */
public class FilterAction extends AbstractAction {
  
  protected OutlineViewerFilter filter;
  
  public FilterAction(String text, int style, TreeViewer treeViewer, OutlineViewerFilter filter) {
    super(text, style, treeViewer);
    this.filter = filter;
  }
  
  @Override
  public void run() {
    if (isChecked())
      viewer.addFilter(filter);
    else
      viewer.removeFilter(filter);
  }
  
}
