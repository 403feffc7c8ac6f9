/*
 * Tells JFace scanning rules which characters are whitespace: anything Character.isWhitespace
 * accepts, plus the plain space.
 */
package abstractTextEditor.editor;

import org.eclipse.jface.text.rules.IWhitespaceDetector;

class WhitespaceDetector implements IWhitespaceDetector {
    
    @Override
    public boolean isWhitespace(char c) {
        return Character.isWhitespace(c) || c == ' ';
    }
}
