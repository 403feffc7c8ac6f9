/*
 * Joins the merged editor data of each registered fragment into one LanguageInformations object.
 * That object is built on the first call and reused afterwards, so fragments added later are not
 * included.
 */
package abstractTextEditor.editor;

import java.util.ArrayList;
import java.util.List;

public abstract class AbstractEditorLanguageHandler {

	protected List<AbstractEditorFragmentHandler> fragments = new ArrayList<>();
	/**
	 * Stays null until the first call to getLanguageInformations.
	 */
	protected LanguageInformations languageInfo; //buffered

	public LanguageInformations getLanguageInformations() {
		if (languageInfo == null) {
			languageInfo = new LanguageInformations();
			for (AbstractEditorFragmentHandler fh : fragments) {
				languageInfo.addKeywords(fh.getKeywords());
				languageInfo.addSegmentHandlers(fh.getSegmentHandlers());
				languageInfo.addFilters(fh.getFilters());
				languageInfo.addFolding(fh.getFoldables());
				languageInfo.addCategorieHandler(fh.getCategoriHandlers());
			}
		}
		return languageInfo;
	}
}
