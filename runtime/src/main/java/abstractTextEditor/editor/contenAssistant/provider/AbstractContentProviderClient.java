/*
 * Base for startup clients that read content-assist entries from the shared
 * ContentAssistTypeProvider singleton. earlyStartup must run first, since it fills the provider
 * field and registers a ContentProviderResourceChangeListener that calls back workspaceChanged for
 * workspace changes. Lookups, additions and deletions are passed to the provider per project and
 * kind. Both lookup methods turn a null result into an empty list.
 */
package abstractTextEditor.editor.contenAssistant.provider;

import abstractTextEditor.editor.AbstractTextEditor;

import interfaces2.ISTEntry;
import interfaces2.helper.Pair;
import interfaces2.helper.SymbolTableInterface;

import java.util.ArrayList;
import java.util.Collection;

import mc.helper.NameHelper;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResourceChangeEvent;
import org.eclipse.core.resources.IResourceChangeListener;
import org.eclipse.core.runtime.IPath;
import org.eclipse.ui.IStartup;

public abstract class AbstractContentProviderClient implements IStartup {
	
	protected ContentAssistTypeProvider provider;
	
	public void earlyStartup() {
		provider = ContentAssistTypeProvider.getInstance();
		IResourceChangeListener listener = new ContentProviderResourceChangeListener(this);
		provider.getWorkspace().addResourceChangeListener(listener);
	}
	
	public Collection<Pair<String, ISTEntry>> getEntries(AbstractTextEditor editor,
			String type) {
		Collection<Pair<String, ISTEntry>> entryPairs =
			provider.getEntries(editor.getProject(), type);
		// The provider yields null for a project that is initialised but has no list for this
		// kind, so callers get an empty list instead.
		if (entryPairs == null)
			entryPairs = new ArrayList<Pair<String,ISTEntry>>();
		return entryPairs;

	}
	
	public Collection<Pair<String, ISTEntry>> getEntriesWithRefresh(
			AbstractTextEditor editor, String type, SymbolTableInterface symtab) {
		Collection<Pair<String, ISTEntry>> entryPairs =
			provider.getEntriesWithRefresh(editor.getProject(), type, symtab);
		if (entryPairs == null)
			entryPairs = new ArrayList<Pair<String,ISTEntry>>();
		return entryPairs;
	}
	
	public abstract void workspaceChanged(IResourceChangeEvent event);
	
	public void addEntry(IProject project, String type, ISTEntry singleEntry) {
	    if (singleEntry != null) {
			// This takes the singleton directly rather than the field, so it works even before
			// earlyStartup has set provider.
			ContentAssistTypeProvider provider 
				= ContentAssistTypeProvider.getInstance();
			provider.addEntry(project, type, singleEntry);
		}
	}

	public void deleteEntry(IProject project, String kind, String name, String symtabdir) {
		if (name != null)
			provider.deleteEntry(project, kind, name, symtabdir);
	}
	
	protected String getQualifiedNameFromPath(IPath path) {
		
		String name = path.toString();
		name = NameHelper.getPackageFromPath(name);

		// The string from NameHelper is split at dots. The loop keeps segments from index 3 up to
		// the one before the last and rejoins them with dots. For example, segments a.b.c.d.e.f
		// give "d.e", and four or fewer segments give an empty string.
		String[] asPack = name.split("[.]");
		StringBuilder qualifiedName = new StringBuilder();
		String sep = "";
		for (int i = 3; i < asPack.length - 1; i++) {
			qualifiedName.append(sep);
			sep = ".";
			qualifiedName.append(asPack[i]);
		}
		return qualifiedName.toString();
	}


	/**
	 * Deletes all entries for the given project
	 * 
	 * @param projectToBeDeleted
	 */
	public void deleteProjectEntries(IProject projectToBeDeleted) {
		provider.deleteProjectEntries(projectToBeDeleted);
	}
}
