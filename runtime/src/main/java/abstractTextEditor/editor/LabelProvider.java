/*
 * Outline label provider that shows a segment's own icon and falls back to JFace defaults for
 * other elements.
 */
package abstractTextEditor.editor;

import org.eclipse.swt.graphics.Image;

/**
 * Provides labels with an icon
 */
public class LabelProvider extends org.eclipse.jface.viewers.LabelProvider {

  @Override
  public Image getImage(Object element) {
    if (element instanceof Segment) {
      Segment s = (Segment) element;
      return s.getIcon();
    }
    // Non-segment elements get the default image.
    return super.getImage(element);
  }

}
