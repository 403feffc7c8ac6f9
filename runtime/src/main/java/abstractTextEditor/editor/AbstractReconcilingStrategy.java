package abstractTextEditor.editor;

import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.IRegion;
import org.eclipse.jface.text.ITextViewer;
import org.eclipse.jface.text.reconciler.DirtyRegion;
import org.eclipse.jface.text.reconciler.IReconcilingStrategy;

/**
 * Reparses the whole document on each reconcile, then refreshes folding, outline, problem markers
 * and colouring on the UI thread.
 */
public class AbstractReconcilingStrategy implements IReconcilingStrategy {
    
    protected AbstractTextEditor editor;
    
    public AbstractReconcilingStrategy(AbstractTextEditor editor) {
        this.editor = editor;
    }
    
    @Override
    public void setDocument(IDocument document) {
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
                // The viewer is gone once the editor is closed.
                ITextViewer viewer = (ITextViewer) editor.getAdapter(ITextViewer.class);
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
