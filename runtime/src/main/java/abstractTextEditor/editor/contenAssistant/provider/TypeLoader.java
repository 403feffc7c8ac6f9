package abstractTextEditor.editor.contenAssistant.provider;

import abstractTextEditor.editor.contenAssistant.MCCompletionProposal;

import interfaces2.ISTEntry;
import interfaces2.helper.Pair;
import interfaces2.helper.SymbolTableInterface;

import java.util.Collection;
import java.util.LinkedList;
import java.util.Map;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;

/**
 * Job that loads entries on its own thread; cancelling interrupts that thread, which then stores
 * nothing.
 */
public class TypeLoader extends Job implements Runnable {
	
	public static final String MY_FAMILY = "TypeLoadingJob";
	
	protected final String kind;
	protected final IProject project;
	protected Map<String, MCCompletionProposal> proposals;
	protected final SymbolTableInterface symtab;
	
	protected Thread loadingThread;
	
	public TypeLoader(String name, IProject project, String kind,
			SymbolTableInterface symtab) {
		super(name);
		this.kind = kind;
		this.project = project;
		this.symtab = symtab;
		setName(name);
	}

	
	public boolean belongsTo(Object family) {
		// Lets job manager queries by family find all loaders.
		return family.equals(MY_FAMILY);
	}
	
	/**
	 * Called by Job.cancel while the job runs. It interrupts the loading thread and ends the job as
	 * cancelled.
	 */
	protected void canceling() {
		loadingThread.interrupt();
		IStatus status = new Status(IStatus.INFO, ContentAssistTypeProvider.PLUGIN_ID,
				"Stopping job " + getName()); 
		ContentAssistTypeProvider.getInstance().getLogger().log(status);
		done(Status.CANCEL_STATUS);
	}
	
	protected String getKind() {
		return kind;
	}

	protected IProject getProject() {
		return project;
	}
	
	protected SymbolTableInterface getSymtab() {
		return symtab;
	}

	@Override
	protected IStatus run(IProgressMonitor monitor) {
		// Returning ASYNC_FINISH keeps the job running until done() is called by the thread or by
		// canceling.
		loadingThread = new Thread(this);
		loadingThread.start();
		
		// Tells the job manager which thread carries out this job.
		setThread(loadingThread);
		
		return Job.ASYNC_FINISH;
	}

	@Override
	/**
	 * Starts loading in a loading Thread from which it is easier to stop
	 */
	public void run() {
		// A failed load ends with CANCEL_STATUS; only success sets OK.
		IStatus status = Status.CANCEL_STATUS;
		Collection<Pair<String,ISTEntry>> entries;
		try {
			entries = symtab.getExportedEntries("", kind);
			status = Status.OK_STATUS;
		} catch (Exception e) {
			// This exception must not be propagated!!!
			entries = new LinkedList<Pair<String,ISTEntry>>();
			IStatus s = new Status(IStatus.ERROR, ContentAssistTypeProvider.PLUGIN_ID,
					"Failed to refresh entries with kind " + kind + " in job " + getName() + ": " + e.getMessage());
			ContentAssistTypeProvider.getInstance().getLogger().log(s);
		}
		
		// A cancelled load stores nothing; canceling has already ended the job.
		if (loadingThread.isInterrupted()) {
			return;
		}
		// Runs even after a failure, so a failed load replaces the kind's entries with an empty
		// list.
		ContentAssistTypeProvider.getInstance().updateEntries(getProject(), getKind(), entries);
		
		done(status);
	}

}
