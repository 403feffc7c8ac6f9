/*
 * Callback for an editor operation that gets the editor, a position and some text.
 */
package abstractTextEditor.editor;

import org.eclipse.jface.text.Position;

public interface IEditorAction {
  
  void run(AbstractTextEditor e, Position p, String text);
  
}
