package abstractTextEditor.editor;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

import mc.DSLRoot;
import mc.ast.ASTCNode;
import mc.ast.SourcePosition;
import mc.transform.Pair;

import org.eclipse.core.runtime.Assert;
import org.eclipse.jface.text.rules.ICharacterScanner;
import org.eclipse.jface.text.rules.IRule;
import org.eclipse.jface.text.rules.IToken;
import org.eclipse.jface.text.rules.ITokenScanner;
import org.eclipse.jface.text.rules.IWordDetector;
import org.eclipse.jface.text.rules.Token;

/**
 * A word rule looks for words and pushes tokens through a map. The token will be specific to an MC language. Marked by different languages in the <<IToke, Pair<String, Itoken>>>
 */
public class MCWordRule implements IRule {

  /** Internal setting for the un-initialized column constraint */
  protected static final int UNDEFINED = -1;

  /** Word detector used by this rule */
  protected IWordDetector fDetector;

  /** Default token to be returned on success and if no other has been specified */
  protected IToken fDefaultToken;

  /** The column constraint */
  protected int fColumn = UNDEFINED;

  /** The table of predefined words and token for fast evaluation */
  protected Map<String, Collection<Pair<String, IToken>>> fWords = new HashMap<>();

  /** Buffer used for pattern detection */
  private StringBuffer fBuffer = new StringBuffer();

  /**
   * Words are lowercased both in addWord and in evaluate. The flag is set only in the constructor,
   * so both always agree.
   */
  private boolean fIgnoreCase = false;

  /**
   * Without a root, or when the scanner is not an ITokenScanner, evaluate never returns a
   * language-specific token, only the default one.
   */
  protected DSLRoot<? extends ASTCNode> root;

  public void setRoot(DSLRoot<? extends ASTCNode> root) {
    this.root = root;
  }

  /**
   * Creates a rule which, with the help of an word detector, will return the token associated with the detected word. If no token has been associated, the undefined token will be returned.
   * 
   * @param detector the word detector to be used by this rule, may not be <code>null</code>
   * 
   * @see #addWord(String, String, IToken)
   */
  public MCWordRule(IWordDetector detector) {
    this(detector, Token.UNDEFINED, false);
  }

  /**
   * Creates a rule which, with the help of an word detector, will return the token associated with the detected word. If no token has been associated, the specified default token will be returned.
   * 
   * @param detector the word detector to be used by this rule, may not be <code>null</code>
   * @param defaultToken the default token to be returned on success if nothing else is specified, may not be <code>null</code>
   * 
   * @see #addWord(String, String, IToken)
   */
  public MCWordRule(IWordDetector detector, IToken defaultToken) {
    this(detector, defaultToken, false);
  }

  /**
   * Creates a rule which, with the help of an word detector, will return the token associated with the detected word. If no token has been associated, the specified default token will be returned.
   * 
   * @param detector the word detector to be used by this rule, may not be <code>null</code>
   * @param defaultToken the default token to be returned on success if nothing else is specified, may not be <code>null</code>
   * @param ignoreCase the case sensitivity flag when evaluating the word rule
   * 
   * @see #addWord(String, String, IToken)
   */
  public MCWordRule(IWordDetector detector, IToken defaultToken, boolean ignoreCase) {

    Assert.isNotNull(detector);
    Assert.isNotNull(defaultToken);

    fDetector = detector;
    fDefaultToken = defaultToken;
    fIgnoreCase = ignoreCase;
  }

  /**
   * Adds a word and the token to be returned if it is detected.
   * 
   * @param word the word this rule will search for, may not be <code>null</code>
   * @param language the language the word belongs to
   * @param token the token to be returned if the word has been found, may not be <code>null</code>
   */
  public void addWord(String word, String language, IToken token) {
    Assert.isNotNull(word);
    Assert.isNotNull(token);

    if (fIgnoreCase)
      word = word.toLowerCase();

    // One word can carry tokens for several languages, one pair per language.
    Collection<Pair<String, IToken>> coll = fWords.get(word);
    if (coll == null)
      coll = new HashSet<>();
    coll.add(new Pair<>(language, token));
    fWords.put(word, coll);

  }

  /**
   * Sets a column constraint for this rule. A negative value removes the constraint.
   * 
   * @param column the column in which a word must start
   */
  public void setColumnConstraint(int column) {
    // Any negative column becomes UNDEFINED, which turns the constraint off.
    if (column < 0)
      column = UNDEFINED;
    fColumn = column;
  }

  /**
   * Evaluates this rule targeted at the specified scanner. Will return the token associated with the detected word or, if none has been detected, the token specified as default token at the construction of this rule. In case no default token has been specified, the undefined token is returned.
   * 
   * @param scanner the character scanner to be used by this rule, <code>null</code> is not a valid value
   * @return the token resulting from this evaluation
   */
  @Override
  public IToken evaluate(ICharacterScanner scanner) {

    int ch = scanner.read();

    if (ch != ICharacterScanner.EOF && fDetector.isWordStart((char) ch)) {

      // The scanner has already read the first character, so its column is one past the word
      // start; hence the -1.
      if (fColumn == UNDEFINED || fColumn == scanner.getColumn() - 1) {

        // The buffer is shared between calls, so it is reset for each word.
        fBuffer.setLength(0);
        do {
          fBuffer.append((char) ch);
          ch = scanner.read();
        }
        while (ch != ICharacterScanner.EOF && fDetector.isWordPart((char) ch));
        // Gives back the character that ended the word, or EOF, so the scanner stops right after
        // the word.
        scanner.unread();

        String buffer = fBuffer.toString();
        if (fIgnoreCase)
          buffer = buffer.toLowerCase();

        if (root != null && scanner instanceof ITokenScanner) {

          ITokenScanner ts = (ITokenScanner) scanner;
          // The token offset is where the word starts; the language at that source position
          // selects the token.
          int offSet = ts.getTokenOffset();
          SourcePosition sPos = root.getPosition(offSet);
          String lang = root.getLanguage(sPos);

          Collection<Pair<String, IToken>> languageToTokenForThisWord = fWords.get(buffer);
          Pair<String, IToken> pair = null;
          {
            if (languageToTokenForThisWord != null) {
              for (Pair<String, IToken> p : languageToTokenForThisWord) {
                // The first pair whose language equals the language at this offset is used. A null
                // language matches nothing.
                if (p != null && lang != null && p.getKey().equals(lang)) {
                  pair = p;
                  break;
                }
              }

            }
          }

          // With no match for this language, the default token is returned. If it is undefined,
          // the whole word is pushed back so other rules can try from its start.
          if (pair == null) {
            if (fDefaultToken.isUndefined())
              unreadBuffer(scanner);
            return fDefaultToken;
          }

          return pair.getValue();
        }
        else {
          if (fDefaultToken.isUndefined())
            unreadBuffer(scanner);
          return fDefaultToken;
        }
      }
    }

    // Reached when the first character is not a word start or the column does not match. Only one
    // character was read, so one unread restores the scanner.
    scanner.unread();
    return Token.UNDEFINED;

  }

  /**
   * Returns the characters in the buffer to the scanner.
   * 
   * @param scanner the scanner to be used
   */
  protected void unreadBuffer(ICharacterScanner scanner) {
    // Unreads one character per buffered word character; the terminating character was already
    // unread after the loop.
    for (int i = fBuffer.length() - 1; i >= 0; i--)
      scanner.unread();
  }

}
