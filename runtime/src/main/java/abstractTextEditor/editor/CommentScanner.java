/*
 * Colours comment text in the Java single-line comment colour. The default token and the word
 * rule's token share that colour and normal style, so identifiers matched by the word rule look
 * the same as the rest of the comment.
 */
package abstractTextEditor.editor;

import org.eclipse.jface.text.TextAttribute;
import org.eclipse.jface.text.rules.IRule;
import org.eclipse.jface.text.rules.IToken;
import org.eclipse.jface.text.rules.IWordDetector;
import org.eclipse.jface.text.rules.RuleBasedScanner;
import org.eclipse.jface.text.rules.Token;
import org.eclipse.jface.text.rules.WordRule;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;

/**
 * Scanner for comments.
 */
class CommentScanner extends RuleBasedScanner {

    CommentScanner() {
        IToken defaultToken = createToken(ColorProvider.getCommentColor(), null, SWT.NORMAL);
        setDefaultTokenForScanner(defaultToken);

        // A separate token with the same attributes, so identifier runs come back as their own
        // tokens but look identical to the rest.
        IToken javaToken = createToken(ColorProvider.getCommentColor(), null, SWT.NORMAL);

        WordRule rule = new WordRule(new JavaIdentifierDetector(), javaToken);

        IRule[] rules = new IRule[] {
             rule
        };

        setRules(rules);
    }

    private void setDefaultTokenForScanner(IToken defaultToken) {
        assert (defaultToken != null);

        setDefaultReturnToken(defaultToken);
    }

    private IToken createToken(Color foreground, Color background, int style) {
        TextAttribute textAttribute = new TextAttribute(foreground, background, style);
        return new Token(textAttribute);
    }

    private class JavaIdentifierDetector implements IWordDetector {

        /*
         * (non-Javadoc)
         *
         * @see IWordDetector#isWordPart
         */
        public boolean isWordPart(char character) {
            return Character.isJavaIdentifierPart(character);
        }

        /*
         * (non-Javadoc)
         *
         * @see IWordDetector#isWordStart
         */
        public boolean isWordStart(char character) {
            // Uses isJavaIdentifierPart for the start as well, so a word may begin with a digit
            // and "2nd" is read as one word.
            return Character.isJavaIdentifierPart(character);
        }
    }
}
