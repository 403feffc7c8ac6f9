/*
 * Editor action delegate that keeps the editor it is bound to and the latest selection in
 * protected fields, which subclasses can read when run is called; run itself does nothing here.
 */
package abstractTextEditor.algorithms.support;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.ui.IEditorActionDelegate;
import org.eclipse.ui.IEditorPart;

public class AbstractAction implements IEditorActionDelegate {
	
	protected IEditorPart activeEditor;
	/**
	 * Replaced on each selectionChanged call; it may be null before the first one.
	 */
	protected ISelection selection;

	/**
	 * @see IEditorActionDelegate#setActiveEditor(IAction, IEditorPart)
	 */
	public void setActiveEditor(IAction action, IEditorPart targetEditor) {
		activeEditor = targetEditor;
	}

	/**
	 * @see IActionDelegate#run(IAction)
	 */
	public void run(IAction action) {
		
	}

	/**
	 * @see IActionDelegate#selectionChanged(IAction, ISelection)
	 */
	public void selectionChanged(IAction action, ISelection selection) {
		this.selection = selection;
	}

}
