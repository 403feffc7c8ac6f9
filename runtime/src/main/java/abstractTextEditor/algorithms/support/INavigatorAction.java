package abstractTextEditor.algorithms.support;

import java.io.File;
import java.util.Map;

/**
 * Interface for classes which are able to interact with the IResourceNavigator.
 */
public interface INavigatorAction {
	/**
	 * Do the action for all the selected files
	 * @param filesToProjectRoots maps each selected file to its project root
	 */
	public void run(Map<File,File>filesToProjectRoots);
}
