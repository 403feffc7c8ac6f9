/*
 * Process-wide singleton that caches symbol-table entries per project and per kind. Each entry is
 * stored as a pair of the entry's symtab kind to be loaded and the entry itself. initProject must
 * run for a project and kind before getEntries, refreshEntries or deleteEntry, because they read
 * the nested maps, the postfix and the loader map it creates. refreshEntries schedules a
 * TypeLoader job, which later writes its result back through updateEntries. The map-changing
 * methods synchronise on the instance, and the constructor registers the instance as a JVM
 * shutdown hook whose run cancels the recorded loaders.
 */
package abstractTextEditor.editor.contenAssistant.provider;

import interfaces2.ISTEntry;
import interfaces2.helper.Pair;
import interfaces2.helper.SymbolTableInterface;

import java.io.File;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.Map;
import java.util.Set;

import mc.helper.NameHelper;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.ILog;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;
import org.osgi.framework.Bundle;

public class ContentAssistTypeProvider implements Runnable {
	
	public static final String PLUGIN_ID = "de.monticore.montiCoreTE_RE";
	
	/**
	 * Created eagerly when the class loads, so the shutdown hook is registered and the logger is
	 * looked up once per class loader.
	 */
	protected static ContentAssistTypeProvider instance = new ContentAssistTypeProvider(); 
	
	public static synchronized ContentAssistTypeProvider getInstance() {
		return instance;
	}
	
	/**
	 * Maps project to kind to the list of entry pairs that completion reads.
	 */
	protected final Map<IProject, Map<String, Collection<Pair<String, ISTEntry>>>> allEntries
		= new HashMap<IProject, Map<String,Collection<Pair<String,ISTEntry>>>>();
	
	/**
	 * Holds the most recently scheduled loader per project and kind, which is replaced on every
	 * refresh that schedules one.
	 */
	protected final Map<IProject, Map<String, TypeLoader>> loadingMap
		= new HashMap<IProject, Map<String, TypeLoader>>();
	
	protected ILog logger;
	
	/**
	 * Holds the file-name postfix that marks symbol files for each project and kind, read by
	 * deleteEntry to match files.
	 */
	protected final Map<IProject, Map<String, String>> symbolPostfixes
		= new HashMap<IProject, Map<String, String>>();
	
	protected final IWorkspace workspace = ResourcesPlugin.getWorkspace();
	
	protected ContentAssistTypeProvider() {
		Runtime.getRuntime().addShutdownHook(new Thread(this));
		Bundle bundle = Platform.getBundle(PLUGIN_ID);
		// When the bundle is absent, logger stays null until initLogger supplies one.
		if (bundle != null) {
			logger = Platform.getLog(bundle);
		}
	}
	
	public void initLogger(ILog logger) {
		// Only the first non-null logger is kept, so a bundle logger found in the constructor wins
		// over any later initLogger call.
		if (this.logger == null) {
			synchronized (this) {
				if (this.logger == null) {
					this.logger = logger;
				}
			}
		}
	}
	
	public synchronized void addEntry(IProject project, String kind, ISTEntry singleEntry) {
		if (!allEntries.containsKey(project)) {
			allEntries.put(project, new HashMap<String, Collection<Pair<String,ISTEntry>>>());
		}
		if (!allEntries.get(project).containsKey(kind)) {
			allEntries.get(project).put(kind, new LinkedList<Pair<String, ISTEntry>>());
		}
		// The pair's first element is the entry's own symtab kind to be loaded, not the kind key
		// the pair is filed under.
		Pair<String, ISTEntry> pair = new Pair<String, ISTEntry>(singleEntry.getSymtabKindToBeLoaded(), singleEntry);
		boolean success = allEntries.get(project).get(kind).add(pair);
		IStatus status;
		if (success) {
			status = new Status(IStatus.OK, PLUGIN_ID,
					"0xA0566 Sucessfully added entry " + singleEntry.getName());
		}
		else {
			status = new Status(IStatus.WARNING, PLUGIN_ID,
					"0xA0565 Failed adding entry " + singleEntry.getName());
		}
		getLogger().log(status);
	}
	
	public synchronized void deleteEntry(IProject project, String kind, String name, String symtabdir) {
		if (allEntries.containsKey(project)) {
			if (allEntries.containsKey(project)
	    			&& allEntries.get(project).containsKey(kind)) {
	    		// Matches are collected first and removed afterwards, because removing while
	    		// iterating the list would throw a ConcurrentModificationException.
	    		Set<Pair<String, ISTEntry>> pairs2remove = new HashSet<Pair<String,ISTEntry>>();
				Collection<Pair<String, ISTEntry>> currentEntries = allEntries.get(project).get(kind);
				for (Pair<String, ISTEntry> pair : currentEntries) {
					if (pair.getSecond().getName().equals(name)) {
						pairs2remove.add(pair);
					}
				}
				for (Pair<String, ISTEntry> pair: pairs2remove) {
					currentEntries.remove(pair);
				}
	    	}
			
			// After the in-memory removal, the matching symbol file is deleted from the directory
			// formed by symtabdir plus the path NameHelper suggests for the package part of name.
			String packageName = NameHelper.getPackageWithDotFromComplexname(name);
	    	
	    	File parent = new File(symtabdir + File.separator 
    				+ NameHelper.suggestPathForModel(packageName));
	    	String simpleName = NameHelper.getSimplenameFromComplexname(name);
	    	if (parent.exists()) {
	    		File[] files = parent.listFiles();
		    	for (File entry : files) { 
		    		if (entry.isFile()) {
			    		String stName = entry.getName();
			    		String postfix = symbolPostfixes.get(project).get(kind);
			    		// A file without the postfix holds no entry.
			    		if (stName.indexOf(postfix) < 0) {
			    			continue;
			    		}
						// The part of the file name before the first occurrence of the postfix
						// must equal the simple name. With postfix "-Exported-", "Foo-Exported-x"
						// gives "Foo" and is deleted for simple name Foo, while
						// "FooBar-Exported-x" gives "FooBar" and is kept.
						stName = stName.substring(0, stName.indexOf(postfix));
			    		if (simpleName.equals(stName)) {
			    			boolean success = entry.delete();
			    			IStatus status;
			    			if (success) {
			    				status = new Status(IStatus.OK, PLUGIN_ID,
										"Successfully removed symbol table entry " + name);
			    			}
			    			else {
			    				status = new Status(IStatus.WARNING, PLUGIN_ID,
										"Failed to remove symbol table entry for " + name);
			    			}
			    			getLogger().log(status);
			    		}
			    	}
		    	}
	    	}
		}
	}

	/**
	 * Deletes all entries, symtab-kinds, etc. that exist for a project.
	 */
	public synchronized void deleteProjectEntries(IProject project) {
		// Running loaders are not cancelled here, but once the project key is gone their
		// updateEntries call is skipped. symbolPostfixes keeps its values, so a project re-added
		// later keeps its earlier postfix.
		if (allEntries.containsKey(project))
			allEntries.remove(project);
		if (loadingMap.containsKey(project)) {
			loadingMap.remove(project);
		}
	}
	
	/**
	 * Returns the live cached collection itself. The project must already be in allEntries.
	 */
	public synchronized Collection<Pair<String, ISTEntry>> getEntries(IProject project, String kind) {
		return allEntries.get(project).get(kind);
	}
	
	public Collection<Pair<String, ISTEntry>> getEntriesWithRefresh(IProject project,
			String kind, SymbolTableInterface symtab) {
		
		// This only schedules a loader, so the collection returned next is the cache as it is now,
		// and it changes only when that loader finishes.
		refreshEntries(project, kind, symtab, false);
		
		return getEntries(project, kind);
	}

	public ILog getLogger() {
		return logger;
	}
	
	public IWorkspace getWorkspace() {
		return workspace;
	}

	public synchronized void initLoad(IProject project, String kind, SymbolTableInterface symtab) {
		// Holds the lock, so a loader that finishes meanwhile stores its entries after this put.
		allEntries.get(project).put(kind, getEntriesWithRefresh(project, kind, symtab));
	}

	public void initProject(IProject project, String kind) {
		// The default postfix is used when the caller names none.
		initProject(project, kind, "-Exported-");
	}
	
	public synchronized void initProject(IProject project, String kind, String symbolPostfix) {
		if (!allEntries.containsKey(project)) {
			allEntries.put(project, new HashMap<String, Collection<Pair<String,ISTEntry>>>());
		}
		if (!allEntries.get(project).containsKey(kind)) {
			allEntries.get(project).put(kind, new LinkedList<Pair<String, ISTEntry>>());
		}
		if (!symbolPostfixes.containsKey(project)) {
			symbolPostfixes.put(project, new HashMap<String, String>());
		}
		if (!symbolPostfixes.get(project).containsKey(kind)) {
			// The first postfix given for a project and kind wins, and later calls cannot change
			// it.
			symbolPostfixes.get(project).put(kind, symbolPostfix);
		}
		
		if (!loadingMap.containsKey(project)) {
			// The project is not initialized yet
			loadingMap.put(project, new HashMap<String, TypeLoader>());
		}
	}
	
	public synchronized void refreshEntries(IProject project, String kind, SymbolTableInterface symtab, boolean forceLoading) {
		Map<String, TypeLoader> projectJobs = loadingMap.get(project);
		TypeLoader runningLoader = projectJobs.get(kind);
		// A new loader is scheduled when loading is forced, when none exists, or when the existing
		// one is not running, for example one that is waiting or done. An unforced refresh during
		// a running load does nothing.
		if (forceLoading || runningLoader == null
				|| runningLoader.getState() != TypeLoader.RUNNING) {

			if (runningLoader != null) {
				// An earlier loader is cancelled before a new one is scheduled, so no more than
				// one loader per project and kind is recorded at a time.
				runningLoader.cancel();
			}

			String loaderName = "Refreshing " + kind + " entries in project " + project.getName();
			TypeLoader tl = new TypeLoader(loaderName, project, kind, symtab);
			tl.setPriority(TypeLoader.LONG);
			tl.schedule();
			// The new loader is recorded so that later refreshes and the shutdown hook can cancel
			// it.
			loadingMap.get(project).put(kind, tl);
		}
	}
	
	@Override
	public void run() {
		IStatus status = new Status(
				IStatus.INFO, PLUGIN_ID, "Stopping plugin " + PLUGIN_ID);
		getLogger().log(status);
		
		// Runs as the shutdown hook and cancels every recorded loader. It takes no lock on the
		// instance.
		for (IProject project : loadingMap.keySet()) {
			Map<String, TypeLoader> loaderMap = loadingMap.get(project);
			
			for (String kind : loaderMap.keySet()) {
				TypeLoader loader = loaderMap.get(kind);
				loader.cancel();
			}
		}
	}

	protected synchronized void updateEntries(IProject project, String kind,
			Collection<Pair<String, ISTEntry>> entries) {
		
		// Results for a project deleted in the meantime are dropped, so a finished loader cannot
		// bring its entries back.
		if (allEntries.containsKey(project))
			allEntries.get(project).put(kind, entries);

	}

	
}
