/*
 * Orders outline segments either by their start offset or, once alphabetical sorting is switched
 * on, by category weight and then by name. Non-segment elements fall back to the JFace
 * ViewerSorter defaults.
 */
package abstractTextEditor.editor;

import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerSorter;

public class OutlineViewerSorter extends ViewerSorter {

  public void setSortingAlphabetically(boolean sorting) {
    sort = sorting;
  }

  private boolean sort = false;

  @Override
  public int category(Object element) {
    if (element instanceof Segment) {
      Segment s = (Segment) element;
      // Uses the weight set when the segment was built; unweighted segments carry the largest
      // value.
      return s.getCategory();
    }
    return super.category(element);
  }

  @Override
  public int compare(Viewer viewer, Object e1, Object e2) {
    if (viewer != null && e1 instanceof Segment && e2 instanceof Segment) {
      int cat1 = category(e1);
      int cat2 = category(e2);
      Segment el1 = (Segment) e1;
      Segment el2 = (Segment) e2;
      if (sort) {
        // Lower weight sorts first; names break ties only within one category.
        if (cat1 != cat2)
          return cat1 - cat2;

        String name1 = el1.getName();
        String name2 = el2.getName();

        // The inherited comparator compares the names as strings.
        return this.getComparator().compare(name1, name2);

      }
      else {
        // Document order: the segment that starts earlier in the text comes first.
        int pos1 = el1.getPosition().getOffset();
        int pos2 = el2.getPosition().getOffset();
        return pos1 - pos2;
      }
    }
    return super.compare(viewer, e1, e2);
  }

  @Override
  public boolean isSorterProperty(Object element, String property) {
    // Any property change triggers a re-sort.
    return true;
  }

}
