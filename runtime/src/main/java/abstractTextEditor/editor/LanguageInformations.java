/*
 * Collects per-language editor data: keywords, segment handlers keyed by AST node class, outline
 * filters by name, category handlers and foldable node classes. The add methods merge further data
 * into the maps, while the getters return the live collections, so changes made through them
 * affect every holder of this object.
 */
package abstractTextEditor.editor;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import mc.ast.ASTNode;

/**
 * stores all language specific informations for the context help in {@link AbstractTextEditor}
 */
public class LanguageInformations {

  /**
   * Keyed by language; each value collects that language's keywords.
   */
  protected Map<String, Collection<String>> keywords = new HashMap<>();

  protected Map<Class<?>, AbstractSegmentHandler<? extends ASTNode>> segmentHandlers = new HashMap<>();

  protected Map<String, FilterInformation> filters = new HashMap<>();
  
  protected Map<String, CategoryHandler> categorieHandlers = new HashMap<>();
  
  protected Set<Class<?>> foldings = new HashSet<>();


  /**
   * @return the filters
   */
  public Map<String, FilterInformation> getFilters() {
    return filters;
  }

  /**
   * @return keywords mapped to languages
   * 
   */
  public Map<String, Collection<String>> getKeywordsToLanguage() {
    return keywords;
  }

  /**
   * @return segmentHandlers the language specific segmentHandlers
   */
  public Map<Class<?>, AbstractSegmentHandler<? extends ASTNode>> getSegmentHandlers() {
    return segmentHandlers;
  }

  public void addFilter(FilterInformation filter){
    // Keyed by filter name, so a second filter with the same name replaces the first.
    this.filters.put(filter.getName(), filter);
  }

  public void addFilters(Map<String, FilterInformation> filters){
    this.filters.putAll(filters);
  }

  /**
   * method addKeywords adds keywords to the keywordList
   * 
   * @param keywords
   */
  public void addKeywords(Map<String, Collection<String>> keywords) {
    // New languages store the caller's collection itself; for a known language the new keywords
    // are appended to the stored collection, which therefore must accept addAll.
    for (Map.Entry<String, Collection<String>> e : keywords.entrySet()) {
      if (!this.keywords.containsKey(e.getKey())) {
        this.keywords.put(e.getKey(), e.getValue());
      }
      else {
        // Duplicates are dropped only if the stored collection is a Set.
        this.keywords.get(e.getKey()).addAll(e.getValue());
      }
    }
  }

  /**
   * method addSegmentHandlers adds segmentHandlers to the segmentHandlerlist
   * 
   * @param segmentHandlers
   */
  public void addSegmentHandlers(Map<Class<?>, AbstractSegmentHandler<? extends ASTNode>> segmentHandlers) {
    // A later handler for the same node class replaces the earlier one.
    this.segmentHandlers.putAll(segmentHandlers);
  }

  public void addFolding(Set<Class<?>> foldings){
    this.foldings.addAll(foldings);
  }

  public Set<Class<?>> getFoldings() {
    return foldings;
  }
  
  public Map<String, CategoryHandler> getCategorieHandlers() {
    return categorieHandlers;
  }

  public void setCategorieHandlers(Map<String, CategoryHandler> categorieHandlers) {
    // Replaces the whole map, whereas addCategorieHandler merges into the current one.
    this.categorieHandlers = categorieHandlers;
  }
  
  public void addCategorieHandler(Map<String, CategoryHandler> categorieHandlers){
    this.categorieHandlers.putAll(categorieHandlers);
  }
 
  

}
