/*
 * Splits a document into partitions for line comments, block comments and double-quoted strings,
 * leaving all other text in the default partition. The instance initializer creates one token per
 * partition type and one rule per construct. It then registers the array returned by getRules as
 * the predicate rules, and the scanner tries them in that array order at each offset.
 */
package abstractTextEditor.editor;

import org.eclipse.jface.text.rules.EndOfLineRule;
import org.eclipse.jface.text.rules.ICharacterScanner;
import org.eclipse.jface.text.rules.IPredicateRule;
import org.eclipse.jface.text.rules.IToken;
import org.eclipse.jface.text.rules.IWordDetector;
import org.eclipse.jface.text.rules.MultiLineRule;
import org.eclipse.jface.text.rules.RuleBasedPartitionScanner;
import org.eclipse.jface.text.rules.Token;
import org.eclipse.jface.text.rules.WordRule;

public class PartitionScanner extends RuleBasedPartitionScanner {
    
    
    
    final static String DEFAULT = "default";
    
    final static String MULTILINE_COMMENT = "multiline_comment";
    
    final static String SINGLELINE_COMMENT = "singleline_comment";
    
    final static String MC_STRING = "monticore_string";
    
    
    protected EndOfLineRule singleLineComment;
    
    protected CommentWordPredicateRule emptyMultiLineComment;
    
    protected MultiLineRule multiLineComment;
    
    protected MultiLineRule mcString;
    
    
    
    {
        
        
        // create tokens
        IToken                  multilineComment    = new Token(MULTILINE_COMMENT);
        IToken                  singlelineComment   = new Token(SINGLELINE_COMMENT);
        IToken                  tokenForMCString    = new Token(MC_STRING);
        
        // create rules
        this.singleLineComment      = new EndOfLineRule("//", singlelineComment);
        this.emptyMultiLineComment  = new CommentWordPredicateRule(multilineComment);
        // Escape character (char) 0 means no escape sequence is recognised. The final true lets an
        // unterminated comment run to the end of the document and still receive the token.
        this.multiLineComment       = new MultiLineRule("/*", "*/", multilineComment, (char) 0, true);
        // The same settings apply to strings, so a backslash before a quote does not keep the
        // string open.
        this.mcString               = new MultiLineRule("\"", "\"", tokenForMCString, (char) 0, true);
        
        // add rules
        IPredicateRule[] rules = getRules();
        // This runs during construction, so a subclass that overrides getRules is called before
        // that subclass's own field initializers have run.
        setPredicateRules(rules);
    }
    
    
    /**
     * Order matters: "//" is claimed by the line-comment rule before either block-comment rule
     * sees the slash.
     */
    protected IPredicateRule[] getRules() {
        return new IPredicateRule[] {
                this.singleLineComment,
                this.emptyMultiLineComment,
                this.multiLineComment,
                this.mcString
        };
    }
    
    
    static class EmptyCommentDetector implements IWordDetector {
        
        @Override
        public boolean isWordStart(char character) {
            return character == '/';
        }
        
        @Override
        public boolean isWordPart(char character) {
            return character == '*' || character == '/';
        }
    }
    
    
    static class CommentWordPredicateRule extends WordRule implements IPredicateRule {
        
        private IToken fSuccessToken;
        
        public CommentWordPredicateRule(IToken successToken) {
            super(new EmptyCommentDetector());
            this.fSuccessToken = successToken;
            this.addWord("/**/", fSuccessToken);
        }
        
        /**
         * The resume flag is ignored, so the word is always read from the scanner's current
         * position.
         */
        @Override
        public IToken evaluate(ICharacterScanner scanner, boolean resume) {
            return super.evaluate(scanner);
        }
        
        @Override
        public IToken getSuccessToken() {
            return fSuccessToken;
        }
    }
}
