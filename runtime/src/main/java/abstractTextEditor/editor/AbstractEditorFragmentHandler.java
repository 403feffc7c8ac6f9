/*
 * Describes one language fragment's editor support and merges it with that of the fragments
 * registered as its supers. That support covers keywords, segment handlers, filters, foldable node
 * classes and category handlers. Each getter builds its merged result lazily on the first call,
 * from the supers' merged results and then the own entries, and caches it in a field. Supers and
 * own entries must therefore be in place before the first get, because later changes are not seen.
 * In the maps, own entries override a super's entry for the same key, and a later super overrides
 * an earlier one.
 */
package abstractTextEditor.editor;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import mc.ast.ASTNode;

public abstract class AbstractEditorFragmentHandler {
	
	/**
	 * Maps each keyword to the language IDs that use it, and stays null until getKeywords first
	 * builds it.
	 */
	protected Map<String, Collection<String>> keywords;
	protected Set<String> ownkeywords = new HashSet<>();
	protected List<AbstractEditorFragmentHandler> superEditorFragmentHandler = new ArrayList<AbstractEditorFragmentHandler>();
	protected  Map<Class<?>, AbstractSegmentHandler<? extends ASTNode>> segmentHandlers = new HashMap<>();
	protected  Map<Class<?>, AbstractSegmentHandler<? extends ASTNode>> ownSegmentHandlers = new HashMap<>();
	protected Map<String, FilterInformation> filters = new HashMap<>();
	protected Map<String, FilterInformation> ownFilters = new HashMap<>();
	protected Set<Class<?>> foldables = new HashSet<>();
	protected Set<Class<?>> ownFoldables = new HashSet<>();
	protected Map<String, CategoryHandler> categories = new HashMap<>();
	protected Map<String, CategoryHandler> ownCategories = new HashMap<>();
	
	public Map<String, Collection<String>> getKeywords() {
		// Unlike the other getters, which test for emptiness and so rebuild an empty result on
		// every call, this cache is tested for null and is built once. Example: a super with
		// language A owns "if", and this handler, with language B, owns "while". The result is
		// then {"if": {A, B}, "while": {B}}.
		if(keywords == null){
			Collection<String> inheritedKeywords = new HashSet<>();
			keywords = new HashMap<String, Collection<String>>();
			Collection<AbstractEditorFragmentHandler> allSupers = getAllSuperEditorFragmentHandlers();
			for(AbstractEditorFragmentHandler ed :allSupers){
				// Each super's own merged map is read, and every transitive super is visited here,
				// not only the direct ones.
				Map<String, Collection<String>> supers = ed.getKeywords();
				// Copies, so the super's own collections stay as they are and the IDs of a keyword
				// that several supers define are joined.
				for(Map.Entry<String, Collection<String>> e : supers.entrySet()){
					if(!keywords.containsKey(e.getKey()))
						keywords.put(e.getKey(), new HashSet<String>());
					keywords.get(e.getKey()).addAll(e.getValue());
				}
				inheritedKeywords.addAll(supers.keySet());
			}
			//process inherited keywords
			for(String i : inheritedKeywords){
				//add the own ids to the existing collections
				Collection<String> target = keywords.get(i);
				// Inherited keywords are also marked with this handler's language ID, and nothing
				// is added when that ID is null.
				for(String lang :getAllLanguageIDs()){
					target.add(lang);
				}
				keywords.put(i,target );
			}
			
			//process own keywords
			for(String s : ownkeywords){
				Collection<String> target = keywords.get(s);
				if(target == null)
					target = new HashSet<>();
				for(String lang :getAllLanguageIDs()){
					target.add(lang);
				}
				keywords.put(s, target);
			}
		}
		return keywords;
	}
	
	
	public  Set<Class<?>> getFoldables(){
		if( foldables.size() ==0){
			for(AbstractEditorFragmentHandler  fh : superEditorFragmentHandler){
				foldables.addAll(fh.getFoldables());
			}
			foldables.addAll(ownFoldables);
		}
		
		return foldables;
	}
	
	public  Map<String, FilterInformation> getFilters(){
		if( filters.size() ==0){
			for(AbstractEditorFragmentHandler  ed : superEditorFragmentHandler){
				filters.putAll(ed.getFilters());
			}
			filters.putAll(ownFilters);
		}
		
		return filters;
	}
	
	public Map<Class<?>, AbstractSegmentHandler<? extends ASTNode>> getSegmentHandlers() {
		if(segmentHandlers.size() ==0){
			for(AbstractEditorFragmentHandler  ed : superEditorFragmentHandler){
				segmentHandlers.putAll(ed.getSegmentHandlers());
			}
			segmentHandlers.putAll(ownSegmentHandlers);
		}
		return segmentHandlers;
		
	}
	
	public void addSuperEditorFragmentHandler(AbstractEditorFragmentHandler fragmentHandler){
		superEditorFragmentHandler.add(fragmentHandler);
	}
	
	public Map<String, CategoryHandler> getCategoriHandlers(){
		if(categories.size() == 0){
			for(AbstractEditorFragmentHandler  ed : superEditorFragmentHandler){
				categories.putAll(ed.getCategoriHandlers());
			}
			categories.putAll(ownCategories);
		}
		return categories;
	}
 
	/**
	 * Collects the direct supers and all their supers recursively, and the set removes a super
	 * that is reached along several paths.
	 */
	protected Collection<AbstractEditorFragmentHandler> getAllSuperEditorFragmentHandlers(){
		
		Set<AbstractEditorFragmentHandler> ret = new HashSet<>();
		
		for(AbstractEditorFragmentHandler f : superEditorFragmentHandler){
			ret.add(f);
			ret.addAll(f.getAllSuperEditorFragmentHandlers());
		}
		
		return ret;
		
	}

	public abstract String getLanguageID();

	/**
	 * Holds at most the own language ID, and is an empty set when getLanguageID returns null.
	 */
	public Collection<String> getAllLanguageIDs() {
		Set<String>ret = new HashSet<String>();
		String own = getLanguageID();
		if(own != null)
			ret.add(own);
		return ret ;
	}




	
}
