/*
 * Static colour lookups for the scanners. Comment and keyword colours come from the Java UI colour
 * manager, while the default foreground colour comes from the editors' preference store.
 */
package abstractTextEditor.editor;

import org.eclipse.jdt.ui.JavaUI;
import org.eclipse.jdt.ui.text.IJavaColorConstants;
import org.eclipse.jface.preference.PreferenceConverter;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.editors.text.EditorsUI;

public class ColorProvider {

    public final static Color getCommentColor() {
        return JavaUI.getColorManager().getColor(IJavaColorConstants.JAVA_SINGLE_LINE_COMMENT);
    }

    public final static Color getDefaultColor() {
        RGB color = PreferenceConverter.getColor(EditorsUI.getPreferenceStore(),
                "AbstractTextEditor.Color.Foreground");
        // Uses black if no RGB is returned. Each call creates a new Color on the current thread's
        // display.
        return new Color(Display.getCurrent(), color == null ? new RGB(0, 0, 0) : color);
    }

    public final static Color getKeywordColor() {
        return JavaUI.getColorManager().getColor(IJavaColorConstants.JAVA_KEYWORD);
    }

    private ColorProvider() { }

}
