/*
 * Configures the editor's source viewer: syntax colouring per partition, content assist,
 * hyperlinks, hovers, info popups and background reconciling. Most hooks ask the editor for an
 * optional language-specific piece (content processor, hyperlink detectors, text hover). When that
 * piece is absent, they fall back to inherited behaviour or to none. The code and comment scanners
 * are created lazily and kept, so later calls return the same instance. The code scanner is public
 * so other parts can pass it the parsed root.
 */
package abstractTextEditor.editor;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.jface.text.DefaultInformationControl;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.IInformationControl;
import org.eclipse.jface.text.IInformationControlCreator;
import org.eclipse.jface.text.ITextHover;
import org.eclipse.jface.text.contentassist.ContentAssistant;
import org.eclipse.jface.text.contentassist.IContentAssistant;
import org.eclipse.jface.text.hyperlink.IHyperlinkDetector;
import org.eclipse.jface.text.hyperlink.IHyperlinkPresenter;
import org.eclipse.jface.text.hyperlink.MultipleHyperlinkPresenter;
import org.eclipse.jface.text.presentation.IPresentationReconciler;
import org.eclipse.jface.text.presentation.PresentationReconciler;
import org.eclipse.jface.text.reconciler.IReconciler;
import org.eclipse.jface.text.reconciler.MonoReconciler;
import org.eclipse.jface.text.rules.DefaultDamagerRepairer;
import org.eclipse.jface.text.rules.ITokenScanner;
import org.eclipse.jface.text.source.ISourceViewer;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.editors.text.TextSourceViewerConfiguration;

public class SourceViewerConfig extends TextSourceViewerConfiguration {
    
    private CodeScanner         keywordScanner;
    
    private ITokenScanner       commentScanner;
    
    protected AbstractTextEditor editor;
    
    
    public SourceViewerConfig(AbstractTextEditor ed) {
        editor = ed;
    }
    
    
    @Override
    public String[] getConfiguredContentTypes(ISourceViewer sv) {
        // Only these three partition types are declared to the viewer, and each gets its own
        // damager and repairer in getPresentationReconciler.
        return new String[] { IDocument.DEFAULT_CONTENT_TYPE, PartitionScanner.MULTILINE_COMMENT,
                PartitionScanner.SINGLELINE_COMMENT };
    }
    
    @Override
    public IContentAssistant getContentAssistant(final ISourceViewer sv) {
        
        // With no processor the method returns null, and the viewer offers no content assist. The
        // processor is registered only for the default partition, so completion is not offered
        // inside comments.
        if (editor.getContentProcessor() != null) {
            final ContentAssistant assistant = new ContentAssistant();
            
            assistant.setContentAssistProcessor(editor.getContentProcessor(),
                    IDocument.DEFAULT_CONTENT_TYPE);
            
            assistant.enableAutoActivation(true);
            assistant.enableAutoInsert(true);
            // A delay of 0 with auto-activation enabled opens the proposal popup as soon as an
            // activation character is typed.
            assistant.setAutoActivationDelay(0);
            assistant.setProposalPopupOrientation(IContentAssistant.PROPOSAL_OVERLAY);
            assistant
                    .setContextInformationPopupOrientation(IContentAssistant.CONTEXT_INFO_ABOVE);
            
            assistant.setInformationControlCreator(getInformationControlCreator(sv));
            
            return assistant;
        }
        
        return null;
    }
    
    @Override
    public IHyperlinkPresenter getHyperlinkPresenter(ISourceViewer sourceViewer) {
        return new MultipleHyperlinkPresenter(new RGB(0, 0, 255));
    }
    
    @Override
    public IHyperlinkDetector[] getHyperlinkDetectors(ISourceViewer sourceViewer) {
        // Editor-supplied detectors come first in the returned array, followed by the inherited
        // ones. When the editor supplies none, only the inherited detectors are used.
        if (editor.getHyperLinkDetectors() != null
                && editor.getHyperLinkDetectors().size() > 0) {
            List<IHyperlinkDetector> detectors = new ArrayList<IHyperlinkDetector>();
            
            for (IHyperlinkDetector d : editor.getHyperLinkDetectors()) {
                detectors.add(d);
            }
            
            detectors.addAll(Arrays.asList(super.getHyperlinkDetectors(sourceViewer)));
            return detectors.toArray(new IHyperlinkDetector[detectors.size()]);
        }
        
        return super.getHyperlinkDetectors(sourceViewer);
    }
    
    
    @Override
    public IPresentationReconciler getPresentationReconciler(ISourceViewer sv) {
        
        // create reconciler
        PresentationReconciler reconciler = new PresentationReconciler();
        
        // create schemes for different partitions
        DefaultDamagerRepairer defaultDr = new DefaultDamagerRepairer(getCodeScanner());
        // For ordinary text, damager and repairer are one shared instance backed by the code
        // scanner.
        reconciler.setDamager(defaultDr, IDocument.DEFAULT_CONTENT_TYPE);
        reconciler.setRepairer(defaultDr, IDocument.DEFAULT_CONTENT_TYPE);
        
        // Both comment partitions use the same lazily created comment scanner, each through its
        // own damager-repairer object.
        DefaultDamagerRepairer multilineCommentDr = new DefaultDamagerRepairer(
                getCommentScanner());
        reconciler.setDamager(multilineCommentDr, PartitionScanner.MULTILINE_COMMENT);
        reconciler.setRepairer(multilineCommentDr, PartitionScanner.MULTILINE_COMMENT);
        
        DefaultDamagerRepairer singlelineCommentDr = new DefaultDamagerRepairer(
                getCommentScanner());
        reconciler.setDamager(singlelineCommentDr, PartitionScanner.SINGLELINE_COMMENT);
        reconciler.setRepairer(singlelineCommentDr, PartitionScanner.SINGLELINE_COMMENT);
        
        return reconciler;
    }
    
    /**
     * Created on the first call and reused afterwards, so the scanner wired into the reconciler is
     * the one later callers receive.
     */
    public CodeScanner getCodeScanner() {
        if (this.keywordScanner == null) {
            this.keywordScanner = new CodeScanner();
        }
        return this.keywordScanner;
    }
    
    private ITokenScanner getCommentScanner() {
        if (this.commentScanner == null) {
            this.commentScanner = new CommentScanner();
        }
        return this.commentScanner;
    }
    
    @Override
    public IReconciler getReconciler(ISourceViewer sourceViewer) {
        
        // The strategy receives the editor. Passing false makes the reconciler non-incremental, so
        // it reconciles the whole document rather than only the changed regions.
        AbstractReconcilingStrategy strategy = new AbstractReconcilingStrategy(this.editor);
        
        return new MonoReconciler(strategy, false);
    }
    
    @Override
    public IInformationControlCreator getInformationControlCreator(ISourceViewer sourceViewer) {
        // Each info popup is a plain DefaultInformationControl; content assist reuses this creator
        // for its additional-info window.
        return new IInformationControlCreator() {
            @Override
            public IInformationControl createInformationControl(Shell parent) {
                return new DefaultInformationControl(parent);
            }
        };
    }
    
    @Override
    public ITextHover getTextHover(ISourceViewer sourceViewer, String contentType) {
        // An editor-supplied hover is used for every content type; otherwise the inherited hover
        // for that type applies.
        ITextHover hover = editor.getTextHover();
        if (hover != null) {
            return hover;
        }
        return super.getTextHover(sourceViewer, contentType);
    }
}
