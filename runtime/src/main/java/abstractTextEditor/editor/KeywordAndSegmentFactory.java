/*
 * Holds one process-wide instance that maps languages to keywords, together with the editor it was
 * created for. createFactory must run before getInstance, which fails otherwise; each later
 * createFactory replaces the stored instance.
 */
package abstractTextEditor.editor;

import java.util.Collection;
import java.util.Map;

public class KeywordAndSegmentFactory {

  /**
   * Shared by every caller; set only by createFactory.
   */
  private static KeywordAndSegmentFactory theInstance;

  protected Map<String, Collection<String>> myKeywordsToLanguage;

  protected Collection<String> myKeywords;

  protected AbstractTextEditor editor;

  private KeywordAndSegmentFactory(Map<String, Collection<String>> keywordsToLanguage, AbstractTextEditor editor) {
    myKeywordsToLanguage = keywordsToLanguage;
    this.editor = editor;
  }

  public Map<String, Collection<String>> getKeywords() {
    return this.myKeywordsToLanguage;
  }

  public static void createFactory(Map<String, Collection<String>> keywords, AbstractTextEditor editor) {
    // Replaces any earlier instance, so the last editor to call this wins.
    theInstance = new KeywordAndSegmentFactory(keywords, editor);
  }

  public static KeywordAndSegmentFactory getInstance() {
    if (theInstance == null) {
      throw new IllegalStateException("no keywordfactory defined !");
    }
    return theInstance;
  }

}
