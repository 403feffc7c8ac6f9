package abstractTextEditor.editor;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.IRegion;
import org.eclipse.jface.text.ITextOperationTarget;
import org.eclipse.jface.text.ITextViewer;
import org.eclipse.jface.text.Region;
import org.eclipse.jface.text.reconciler.DirtyRegion;
import org.eclipse.jface.text.reconciler.IReconcilingStrategy;
import org.eclipse.jface.text.reconciler.IReconcilingStrategyExtension;

/**
 * Reparses the whole document on each reconcile, then refreshes folding, outline, problem markers
 * and colouring on the UI thread. The first reconcile runs when a document is opened.
 */
public class AbstractReconcilingStrategy implements IReconcilingStrategy,
        IReconcilingStrategyExtension {
    
    protected AbstractTextEditor editor;
    
    protected IDocument document;
    
    public AbstractReconcilingStrategy(AbstractTextEditor editor) {
        this.editor = editor;
    }
    
    @Override
    public void setDocument(IDocument document) {
        this.document = document;
    }
    
    @Override
    public void setProgressMonitor(IProgressMonitor monitor) {
    }
    
    @Override
    public void initialReconcile() {
        reconcile(new Region(0, document.getLength()));
    }
    
    @Override
    public void reconcile(DirtyRegion dirtyRegion, IRegion subRegion) {
        reconcile(subRegion);
    }
    
    @Override
    public void reconcile(IRegion partition) {
        editor.setUnparsed(true);
        editor.parse();
        editor.async(new Runnable() {
            @Override
            public void run() {
                // The editor's text operation target is its viewer; it is gone once the editor is
                // closed.
                ITextViewer viewer = (ITextViewer) editor.getAdapter(ITextOperationTarget.class);
                if (viewer == null)
                    return;
                editor.updateFoldingStructure(editor.getFoldings());
                editor.updateOutline();
                editor.showProblemReports(editor.createProblemReports());
                // Colouring uses the root that SetAstWorkflow has just handed to the code scanner.
                viewer.invalidateTextPresentation();
            }
        });
    }
}
