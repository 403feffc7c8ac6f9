/*
 * Syntax colouring scanner for code text. Words that start with a letter and continue with letters
 * or hyphens go to an MCWordRule that holds the keywords from KeywordAndSegmentFactory, each
 * registered per language with a bold token in the keyword colour; the default token uses the
 * default colour. The keyword map is read in a field initializer, so the factory must exist before
 * a scanner is constructed. setRoot forwards the AST root to the word rule, which the constructor
 * creates while the root is still null.
 */
package abstractTextEditor.editor;

import java.util.Collection;
import java.util.Map;

import mc.DSLRoot;
import mc.ast.ASTCNode;

import org.eclipse.jface.text.TextAttribute;
import org.eclipse.jface.text.rules.IRule;
import org.eclipse.jface.text.rules.IToken;
import org.eclipse.jface.text.rules.IWordDetector;
import org.eclipse.jface.text.rules.RuleBasedScanner;
import org.eclipse.jface.text.rules.Token;
import org.eclipse.jface.text.rules.WhitespaceRule;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;

/**
 * Scanner for this editor
 */
class CodeScanner extends RuleBasedScanner {

    private Map<String, Collection<String>> LEVEL1_KEYWORDS = KeywordAndSegmentFactory
            .getInstance().getKeywords();

    /**
     * Set to false when the factory supplies no keyword map; in that case no keywords are
     * registered.
     */
    protected boolean useNewMode = true;

    protected DSLRoot<? extends ASTCNode> root;

    protected MCWordRule normalWordRule;

    public void setRoot(DSLRoot<? extends ASTCNode> root) {
        this.root = root;
        if (normalWordRule != null) {
            normalWordRule.setRoot(root);
        }
    }

    @Deprecated
    CodeScanner() {
        createRules();
    }

    private void createRules() {
        useNewMode = LEVEL1_KEYWORDS != null;

        IToken defaultToken = createToken(ColorProvider.getDefaultColor(), null, SWT.NORMAL);
        setDefaultTokenForScanner(defaultToken);

        IToken level1Token = createToken(ColorProvider.getKeywordColor(), null, SWT.BOLD);

        normalWordRule = new MCWordRule(new NormalWordDetector(), defaultToken);
        normalWordRule.setRoot(root);
        if (this.useNewMode) {
            // Each keyword is added once for each language listed for it, so a keyword mapped to
            // two languages gives two addWord calls.
            for (Map.Entry<String, Collection<String>> entry : LEVEL1_KEYWORDS.entrySet()) {
                for (String language : entry.getValue()) {
                    normalWordRule.addWord(entry.getKey(), language, level1Token);
                }
            }
        }

        IRule[] rules = new IRule[] {
                normalWordRule,
                new WhitespaceRule(new WhitespaceDetector())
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

    private class NormalWordDetector implements IWordDetector {
        /*
         * (non-Javadoc)
         *
         * @see IWordDetector#isWordPart
         */
        @Override
        public boolean isWordPart(char character) {
            // Letters and '-' continue a word but digits do not, so "foo-bar2" is read as the word
            // "foo-bar".
            return Character.isLetter(character) || character == '-';
        }

        /*
         * (non-Javadoc)
         *
         * @see IWordDetector#isWordStart
         */
        @Override
        public boolean isWordStart(char character) {
            return Character.isLetter(character);
        }
    }

}
