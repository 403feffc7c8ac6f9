/*
 * Opens example automaton files in a real workbench through the `Workbench` helpers. It first
 * checks that the editor's configuration returns the same content-assist processor, hyperlink
 * detector and text hover that the editor exposes. Each service is then driven at offsets computed
 * from the file text. Every editor is closed after each test, so the active editor seen by one
 * test comes only from that test.
 */
package abstractTextEditor.tests;

import static abstractTextEditor.tests.Workbench.*;
import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.eclipse.core.resources.IFile;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.IRegion;
import org.eclipse.jface.text.ITextSelection;
import org.eclipse.jface.text.ITextViewer;
import org.eclipse.jface.text.Region;
import org.eclipse.jface.text.contentassist.ICompletionProposal;
import org.eclipse.jface.text.contentassist.IContentAssistProcessor;
import org.eclipse.jface.text.hyperlink.IHyperlink;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.part.FileEditorInput;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import abstractTextEditor.editor.hyperlinkDetection.AbstractHyperlinkDetector;
import abstractTextEditor.editor.hyperlinkDetection.MCHyperLink;
import abstractTextEditor.editor.texthover.AbstractMCTextHoverProvider;
import example.AutomatonEditor;
import mc.DSLRoot;
import mc.ast.ASTNode;

/**
 * Content assist, hyperlinks and hover in the example editor.
 */
public class AssistTest {

    /**
     * "Stuck" is both declared and used as the transition target, and the trailing "Stuck;\n}"
     * marks the target.
     */
    static final String TEXT = "automaton Door {\n  state Open;\n  state Stuck;\n  Open -> Stuck;\n}\n";

    @AfterEach
    public void close() {
        // Closing everything keeps an earlier test's editor from being the active one, which the
        // file-link test checks.
        closeAll();
    }

    /**
     * For these proposals the display string is the text that would be inserted.
     */
    static List<String> displays(ICompletionProposal[] proposals) {
        List<String> s = new ArrayList<String>();
        for (ICompletionProposal p : proposals)
            s.add(p.getDisplayString());
        return s;
    }

    @Test
    public void contentAssistOffersKeywordsAndStatesForThePrefix() throws Exception {
        // The lone "S" line gives a prefix, and "Open -> " lacks a target.
        String text = "automaton Door {\n  state Open;\n  state Stuck;\n  S\n  Open -> \n}\n";
        AutomatonEditor editor = open(file("p", "assist.aut", text));
        ITextViewer viewer = viewer(editor);
        IContentAssistProcessor processor = editor.getContentProcessor();
        assertSame(processor, editor.getConfig().getContentAssistant(viewer(editor))
                .getContentAssistProcessor(IDocument.DEFAULT_CONTENT_TYPE));

        // The offset is just after "S": two blanks and the letter.
        int prefixed = text.indexOf("  S\n") + 3;
        ICompletionProposal[] proposals = processor.computeCompletionProposals(viewer, prefixed);
        // Keywords come before state names, and both are filtered by "S" regardless of case.
        assertEquals(List.of("state", "Stuck"), displays(proposals));
        assertEquals(List.of("automaton", "state", "Open", "Stuck"),
                displays(processor.computeCompletionProposals(viewer, text.indexOf("-> ") + 3)));
        // After "state" only keywords are offered, with no state names.
        assertEquals(List.of("automaton", "state"),
                displays(processor.computeCompletionProposals(viewer, text.indexOf("state ") + 6)));

        // Index 1 is "Stuck", and applying it replaces the typed "S".
        proposals[1].apply(viewer.getDocument());
        assertTrue(viewer.getDocument().get().contains("\n  Stuck\n"), viewer.getDocument().get());
    }

    @Test
    public void contentAssistClosesAnOpeningBracket() throws Exception {
        AutomatonEditor editor = open(file("p", "bracket.aut", "automaton Door {"));
        // Offset 16 is the end of "automaton Door {", and computing proposals there adds the
        // closing brace.
        editor.getContentProcessor().computeCompletionProposals(viewer(editor), 16);
        assertEquals("automaton Door {}", editor.getText());
    }

    @Test
    public void hyperlinkJumpsFromAReferenceToTheState() throws Exception {
        AutomatonEditor editor = open(file("p", "link.aut", TEXT));
        ITextViewer viewer = viewer(editor);
        AbstractHyperlinkDetector detector = (AbstractHyperlinkDetector) editor.getHyperLinkDetectors().get(0);
        assertSame(detector, editor.getConfig().getHyperlinkDetectors(viewer(editor))[0]);
        // This matches the reference in the transition, not the declaration, which is followed by
        // "\n  Open".
        int reference = TEXT.indexOf("Stuck;\n}");

        IHyperlink[] links = detector.detectHyperlinks(viewer, new Region(reference + 2, 0), false);

        assertEquals(1, links.length);
        // The link covers the whole 5-letter reference, not just the cursor offset.
        assertEquals(new Region(reference, 5), links[0].getHyperlinkRegion());
        links[0].open();
        ITextSelection selection = (ITextSelection) editor.getSelectionProvider().getSelection();
        // Opening the link selects the whole declaration "state Stuck;".
        assertEquals(TEXT.indexOf("state Stuck"), selection.getOffset());
        assertEquals("state Stuck;".length(), selection.getLength());
        // When no reference is found, the result is null, not an empty array.
        assertNull(detector.detectHyperlinks(viewer, new Region(TEXT.indexOf("Door"), 0), false));
    }

    @Test
    public void hyperlinkFindsANodeAtTheFirstCharacter() throws Exception {
        AutomatonEditor editor = open(file("p", "first.aut", TEXT));
        // Reports the class of the node found at the offset, so offset 0 shows which node the
        // detector picks there.
        AbstractHyperlinkDetector nodeNamer = new AbstractHyperlinkDetector(editor) {
            @Override
            public List<MCHyperLink> getHyperlinks(ITextViewer textViewer, IRegion region, int offset,
                    boolean canShowMultipleHyperlinks, ASTNode offsetNode, DSLRoot<?> root) {
                MCHyperLink link = new MCHyperLink(region, 0, 0, editor);
                link.setHyperlinkText(offsetNode.getClass().getSimpleName());
                return Collections.singletonList(link);
            }
        };
        IHyperlink[] links = nodeNamer.detectHyperlinks(viewer(editor), new Region(0, 0), false);
        assertEquals("ASTAutomaton", links[0].getHyperlinkText());
    }

    @Test
    public void hyperlinkOpensAnotherWorkspaceFile() throws Exception {
        IFile other = file("p", "other.aut", TEXT);
        open(file("p", "from.aut", TEXT));

        // Passes the file-system path of the other file, which opens that file in an editor with
        // the given range selected.
        new MCHyperLink(new Region(0, 1), 17, 11, other.getLocation().toString(), false).open();

        IEditorPart active = page().getActiveEditor();
        assertEquals(new FileEditorInput(other), active.getEditorInput());
        ITextSelection selection = (ITextSelection) ((AutomatonEditor) active).getSelectionProvider().getSelection();
        assertEquals(17, selection.getOffset());
        assertEquals(11, selection.getLength());

        // a file outside the workspace that is not there opens nothing
        new MCHyperLink(new Region(0, 1), 0, 0, "/Gone.aut", false).open();
        // The earlier editor is still active, so the missing file opened nothing.
        assertEquals(new FileEditorInput(other), page().getActiveEditor().getEditorInput());
    }

    @Test
    public void hoverTakesTheIdentifierAndNamesItsNode() throws Exception {
        AutomatonEditor editor = open(file("p", "hover.aut", TEXT));
        ITextViewer viewer = viewer(editor);
        AbstractMCTextHoverProvider hover = (AbstractMCTextHoverProvider) editor.getTextHover();
        assertSame(hover, editor.getConfig().getTextHover(viewer(editor), IDocument.DEFAULT_CONTENT_TYPE));

        // The cursor is in the middle of the declared "Open", and the region grows to the whole
        // 4-letter identifier.
        IRegion region = hover.getHoverRegion(viewer, TEXT.indexOf("Open;") + 2);

        assertEquals(new Region(TEXT.indexOf("Open;"), 4), region);
        assertEquals("State: Open", hover.getHoverInfo2(viewer, region));
        IRegion target = hover.getHoverRegion(viewer, TEXT.indexOf("Stuck;\n}"));
        // The reference at the transition target is named differently from the declaration.
        assertEquals("Name: Stuck", hover.getHoverInfo2(viewer, target));
    }
}
