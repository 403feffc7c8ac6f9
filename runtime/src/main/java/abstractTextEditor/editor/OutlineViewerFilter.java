/*
 * Outline viewer filter that hides every Segment whose type equals one of the configured strings
 * and keeps all other elements.
 */
package abstractTextEditor.editor;

import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerFilter;

public class OutlineViewerFilter extends ViewerFilter {

  private String[] segmentType;

  public OutlineViewerFilter(String... segmentType) {
    this.segmentType = segmentType;
  }

  public boolean select(Viewer viewer, Object parentElement, Object element) {
    if (element instanceof Segment) {
      Segment s = (Segment) element;
      // Example: with types "rule" and "import", a segment of type "import" is hidden, one of type
      // "class" stays.
      for (String st : segmentType) {
        if (st.equals(s.getType())) {
          return false;
        }
      }
      return true;
    }
    return true;
  }
}
