/*
 * Base for classes that supply a language's keywords as an array.
 */
package abstractTextEditor.editor;

public abstract class AbstractKeywordProvider {

	public abstract String [] getKeywords();
	
}
