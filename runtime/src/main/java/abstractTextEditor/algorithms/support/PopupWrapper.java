/*
 * Context-menu action delegate that turns the stored structured selection into a map from each
 * selected workspace file's location on disk to its project's location on disk. It then hands that
 * map to the action a subclass supplies. selectionChanged stores the selection that run later
 * reads, and any selected element that is not an IFile is dropped.
 */
package abstractTextEditor.algorithms.support;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.IPath;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ui.IObjectActionDelegate;
import org.eclipse.ui.IWorkbenchPart;

public abstract class PopupWrapper implements IObjectActionDelegate {
	protected ISelection sel;
	
	@Override
	public void setActivePart(IAction action, IWorkbenchPart targetPart) {
		  
	}

	
	/**
	 * Called once per run, and only when the selection is structured and not empty.
	 */
	protected abstract INavigatorAction getPopupAction();
	
	@Override
	public void run(IAction action) {
		if( sel != null && sel instanceof IStructuredSelection){
			
			IStructuredSelection struct = (IStructuredSelection) sel;
			List l = struct.toList();
			// An empty selection calls no action, but a selection holding no files still calls it,
			// with an empty map.
			if( l.size() > 0){
				List<IFile> files = new ArrayList<IFile>();
				for(Object o : l){
					if( o instanceof IFile)
						files.add((IFile) o);
				}

				
				Map<File,File> filesToProjectroots = new HashMap<File,File>();
				for(IFile f: files){
					IPath path = f.getLocation();
					File file = new File(path.toOSString());
					
					IProject pro = f.getProject();
					
					// The key is the file's own location, so a file selected twice keeps one
					// entry.
					filesToProjectroots.put(file, new File( pro.getLocation().toOSString()));
					
				}
				getPopupAction().run(filesToProjectroots);
			}
		}
		
	}

	@Override
	public void selectionChanged(IAction action, ISelection selection) {
		this.sel = selection;
	}

}
