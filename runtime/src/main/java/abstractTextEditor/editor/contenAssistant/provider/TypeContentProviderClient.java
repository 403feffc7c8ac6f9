/*
 * Client tied to one file extension and one entry kind. At early startup it marks each workspace
 * project as not parsed, initialises it in the provider and starts loading entries through a
 * SymbolTableInterface built on the project's DSLRoot. Subclasses supply that root and the way a
 * resource becomes an entry. Projects without a root are initialised but never loaded.
 */
package abstractTextEditor.editor.contenAssistant.provider;

import interfaces2.helper.SymbolTableInterface;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import mc.DSLRoot;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.IPath;

public abstract class TypeContentProviderClient extends AbstractContentProviderClient {

	
	/**
	 * key of the boolean map is a project: True, means all entries for this project
	 * are currently loaded.
	 */
	protected Map<IProject, Boolean> parsed = new HashMap<IProject, Boolean>();
	protected String fileExtension;
	protected String entryKind;

	protected TypeContentProviderClient(String fileExtension, String entryKind) {
		this.fileExtension = fileExtension;
		this.entryKind = entryKind;
	}
	
	public abstract void addEntryFromResource(IResource resource);


	protected abstract DSLRoot<?> getRootFromProject(IProject resourceProject);

	@Override
	public void earlyStartup() {
		super.earlyStartup();
		
		// initProject must come before initLoadForProject, because initLoad reads the per-project
		// maps that initProject creates.
		for (IProject project : provider.getWorkspace().getRoot().getProjects()) {
			parsed.put(project, new Boolean(false));
			provider.initProject(project, entryKind);
			initLoadForProject(project);
		}
	}
	
	/**
	 * Searches depth-first and returns the first existing file that ends with "." plus the
	 * extension, in listFiles order. It returns null when there is none.
	 */
	protected File getFirstFile(File path) {
		if (path.isDirectory()) {
			File[] files = path.listFiles();
			for (File sub : files) {
				File first = getFirstFile(sub);
				if (first != null) {
					return first;
				}
			}
		}
		else if (path.exists() 
				&& path.toString().endsWith("." + fileExtension)) {
			return path;
		}
		return null;
	}

	public void initLoadForProject(IProject project) {
		DSLRoot<?> root = getRootFromProject(project);
	    
		if (root != null) {
	    	SymbolTableInterface symtab = new SymbolTableInterface(root);
			
			// Stores the entries cached now and schedules a loader whose result replaces them
			// later.
			provider.initLoad(project, entryKind, symtab);
		}
	}

	public void refreshEntries(IProject project, boolean forced) {
	    DSLRoot<?> root = getRootFromProject(project);
	    
		if (root != null) {
	    	SymbolTableInterface symtab = new SymbolTableInterface(root);
			
			// Always forces a refresh, which cancels any loader that is running for this project
			// and kind.
			provider.refreshEntries(project, entryKind, symtab, true);
		}
	}

	
	/**
	 * Projects that were never recorded count as not parsed.
	 */
	public boolean isParsed(IProject project) {
		if (parsed.containsKey(project)) {
			return parsed.get(project).booleanValue();
		}
		return false;
	}
	
	/**
	 * Used for projects added after startup. It starts no load, which happens later through
	 * initLoadForProject.
	 */
	public void initNewProject(IProject project) {
		parsed.put(project, new Boolean(false));
		provider.initProject(project, entryKind);
	}

	public void deleteEntryFromResource(IResource resource) {
		IPath path = resource.getFullPath();
		DSLRoot<?> root = getRootFromProject(resource.getProject());
		
		if (root != null) {
			String symtabdir = root.getSymtabDir();
			
			// The entry name comes from the resource path, using the segment rule in
			// getQualifiedNameFromPath.
			String name = getQualifiedNameFromPath(path);
			deleteEntry(resource.getProject(), entryKind, name, symtabdir);
		}
	}

	/**
	 * simply removes a key-value pair from the Map parsed.
	 * 
	 * @param projectToBeDeleted
	 */
	public void removeParsed(IProject projectToBeDeleted) {
		if (parsed.containsKey(projectToBeDeleted)) {
			parsed.remove(projectToBeDeleted);
		}
	}
	
	public String getFileExtension() {
		return fileExtension;
	}


	public void setFileExtension(String fileExtension) {
		this.fileExtension = fileExtension;
	}
	
}
