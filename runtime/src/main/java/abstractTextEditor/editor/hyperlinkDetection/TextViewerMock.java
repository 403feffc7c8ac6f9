/*
 * A TextViewer whose document is built from a given string.
 */
package abstractTextEditor.editor.hyperlinkDetection;

import org.eclipse.jface.text.Document;
import org.eclipse.jface.text.TextViewer;

public class TextViewerMock extends TextViewer {

    public TextViewerMock(String doc) {
        setDocument(new Document(doc));
    }
}
