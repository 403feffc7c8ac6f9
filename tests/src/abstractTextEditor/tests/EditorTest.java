/*
 * Drives the example automaton editor inside a running workbench. Each test opens a workspace file
 * through the shared helpers and checks one editor job: colouring, the outline and its toolbar,
 * folding, formatting, problem and task markers, or reconciling after an edit. Results that appear
 * after the editor opens are polled with waitFor rather than read at once. Tests that inspect the
 * outline show the Outline view before opening the editor so a page exists. closeAll runs after
 * every test, and the problem-marker test also calls it part-way through.
 */
package abstractTextEditor.tests;

import static abstractTextEditor.tests.Workbench.*;
import static org.junit.jupiter.api.Assertions.*;

import java.util.Iterator;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IMarker;
import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IContributionItem;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.ITextSelection;
import org.eclipse.jface.text.Position;
import org.eclipse.jface.text.source.Annotation;
import org.eclipse.jface.text.source.projection.ProjectionAnnotationModel;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyleRange;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.IPageLayout;
import org.eclipse.ui.views.contentoutline.IContentOutlinePage;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import abstractTextEditor.editor.AbstractAnnotationFilter;
import abstractTextEditor.editor.ColorProvider;
import abstractTextEditor.editor.Segment;
import abstractTextEditor.editor.TheContentOutlinePage;
import example.AutomatonEditor;
import mc.ProblemReport;

/**
 * The editor jobs, through the example editor opened on workspace files.
 */
public class EditorTest {

    /**
     * Open is declared first, then a transition to Closed, then Closed itself. Source order
     * therefore differs from alphabetical order, and the transition refers to a state declared
     * later.
     */
    static final String DOOR = "automaton Door {\n  state Open;\n  Open -> Closed;\n  state Closed;\n}\n";

    @AfterEach
    public void close() {
        closeAll();
    }

    @Test
    public void coloursKeywordsAndCommentsByLanguage() throws Exception {
        String text = "automaton Door {\n  // a comment\n  state Open;\n}\n";
        AutomatonEditor editor = open(file("p", "colour.aut", text));
        StyledText widget = (StyledText) editor.getAdapter(Control.class);

        // Colouring can finish after open returns, so the test waits until offset 0, the word
        // "automaton", is bold before comparing colours.
        waitFor("a bold keyword", () -> (widget.getStyleRangeAtOffset(0).fontStyle & SWT.BOLD) != 0);
        assertEquals(ColorProvider.getKeywordColor(), widget.getStyleRangeAtOffset(0).foreground);
        StyleRange state = widget.getStyleRangeAtOffset(text.indexOf("state"));
        assertEquals(SWT.BOLD, state.fontStyle & SWT.BOLD);
        // The state name "Door" is plain text and not bold.
        assertEquals(0, widget.getStyleRangeAtOffset(text.indexOf("Door")).fontStyle & SWT.BOLD);
        assertEquals(ColorProvider.getCommentColor(),
                widget.getStyleRangeAtOffset(text.indexOf("a comment")).foreground);
    }

    @Test
    public void outlineShowsSortsFiltersAndReveals() throws Exception {
        // Showing the view before opening the file makes the editor create an outline page for it.
        page().showView(IPageLayout.ID_OUTLINE);
        AutomatonEditor editor = open(file("p", "outline.aut", DOOR));
        TheContentOutlinePage outline = (TheContentOutlinePage) editor.getAdapter(IContentOutlinePage.class);
        Tree tree = (Tree) outline.getControl();
        assertEquals(1, tree.getItemCount());
        assertEquals("Door", tree.getItem(0).getText());
        assertNotNull(tree.getItem(0).getImage());
        // Children appear in source order, each transition labelled "from -> to".
        assertEquals("[Open, Open -> Closed, Closed]", labels(tree.getItem(0)));

        // Each toggle is changed through the toolbar action, as a click would do, and switching it
        // back restores the source order.
        toggle(outline, "Sort", true);
        assertEquals("[Closed, Open, Open -> Closed]", labels(tree.getItem(0)));
        toggle(outline, "Sort", false);
        assertEquals("[Open, Open -> Closed, Closed]", labels(tree.getItem(0)));

        toggle(outline, "Hide transitions", true);
        assertEquals("[Open, Closed]", labels(tree.getItem(0)));
        toggle(outline, "Hide transitions", false);
        assertEquals("[Open, Open -> Closed, Closed]", labels(tree.getItem(0)));

        // The third child is the Closed state. Selecting it is expected to put the editor
        // selection at the start of "state Closed", so the segment's position begins at the
        // keyword.
        Segment closed = (Segment) tree.getItem(0).getItem(2).getData();
        outline.setSelection(new StructuredSelection(closed));
        assertEquals(DOOR.indexOf("state Closed"),
                ((ITextSelection) editor.getSelectionProvider().getSelection()).getOffset());
    }

    static String labels(TreeItem item) {
        // The separator is added only once something follows the opening bracket, so a single
        // child gives "[x]" and none gives "[]".
        StringBuilder s = new StringBuilder("[");
        for (TreeItem child : item.getItems())
            s.append(s.length() > 1 ? ", " : "").append(child.getText());
        return s.append("]").toString();
    }

    /** Checks or unchecks the outline's toolbar toggle with this tool tip, as a click does. */
    static void toggle(TheContentOutlinePage outline, String toolTip, boolean checked) {
        for (IContributionItem item : outline.getSite().getActionBars().getToolBarManager().getItems()) {
            // Every toolbar item is cast to ActionContributionItem, so an item of another kind
            // ends the test with a ClassCastException.
            IAction action = ((ActionContributionItem) item).getAction();
            if (toolTip.equals(action.getToolTipText())) {
                // The checked state is set before run, leaving the action as a click would.
                action.setChecked(checked);
                action.run();
                return;
            }
        }
        // No action with this tool tip fails the test.
        throw new AssertionError("no action " + toolTip);
    }

    @Test
    public void foldsTheAutomatonBlock() throws Exception {
        AutomatonEditor editor = open(file("p", "fold.aut", DOOR));
        ProjectionAnnotationModel model = viewer(editor).getProjectionAnnotationModel();
        // Folding is computed after the editor opens, so the test waits for the first annotation.
        waitFor("a folding", () -> model.getAnnotationIterator().hasNext());
        Iterator<Annotation> it = model.getAnnotationIterator();
        Position p = model.getPosition(it.next());
        assertFalse(it.hasNext());
        assertEquals(0, p.getOffset());
        // DOOR has exactly one annotation, starting at 0. The closing brace sits at offset 65, so
        // the region must be at least 65 characters long to cover the block.
        assertTrue(p.getLength() >= DOOR.lastIndexOf('}'), "covers the block: " + p);
    }

    @Test
    public void formatPrettyPrintsAndKeepsTheCaret() throws Exception {
        // with the Outline view closed, the editor has no outline page to update
        page().hideView(page().showView(IPageLayout.ID_OUTLINE));
        AutomatonEditor editor = open(file("p", "format.aut", "automaton Door {state Open;   Open->Open;}"));
        // Offset 5 lies inside "automaton", which formatting leaves unchanged.
        editor.selectAndReveal(5, 0);

        editor.getAction("mc.base.FormatAction").run();

        // Formatting puts each member on its own line with a two-space indent, adds spaces around
        // the arrow and ends the text with a newline.
        assertEquals("automaton Door {\n  state Open;\n  Open -> Open;\n}\n", editor.getText());
        assertEquals(5, ((ITextSelection) editor.getSelectionProvider().getSelection()).getOffset());
    }

    @Test
    public void problemMarkersForSyntaxAndUndeclaredStates() throws Exception {
        IFile file = file("p", "problems.aut", "automaton Door {\n  state Open;\n  Open -> Shut;\n}\n");
        AutomatonEditor editor = open(file);
        waitFor("a problem marker", () -> markers(file, IMarker.PROBLEM).length == 1);
        IMarker undeclared = markers(file, IMarker.PROBLEM)[0];
        assertEquals("Undeclared state Shut", undeclared.getAttribute(IMarker.MESSAGE));
        assertEquals(3, undeclared.getAttribute(IMarker.LINE_NUMBER));
        assertEquals(IMarker.SEVERITY_ERROR, undeclared.getAttribute(IMarker.SEVERITY));

        // The new text lacks the semicolon after "state Open".
        editor.getDocumentProvider().getDocument(editor.getEditorInput()).set("automaton Door {\n  state Open\n}\n");
        closeAll();
        IMarker syntax = markers(file, IMarker.PROBLEM)[0];
        assertEquals(1, markers(file, IMarker.PROBLEM).length);
        assertEquals("';' expected, found '}'", syntax.getAttribute(IMarker.MESSAGE));
        assertEquals(3, syntax.getAttribute(IMarker.LINE_NUMBER));
        assertEquals(IMarker.SEVERITY_ERROR, syntax.getAttribute(IMarker.SEVERITY));
    }

    @Test
    public void problemMarkerSeverityAndOtherResources() throws Exception {
        IFile file = file("p", "severity.aut", DOOR);
        AutomatonEditor editor = open(file);
        // This report names another resource, yet it is still expected to produce a marker on this
        // file. That marker carries the other file's name and line in LOCATION and has no
        // LINE_NUMBER.
        ProblemReport elsewhere = new ProblemReport(ProblemReport.Type.INFO, "in another file", 7, 1);
        elsewhere.setResource("/models/Other.aut");
        ProblemReport here = new ProblemReport(ProblemReport.Type.WARNING, "here", 2, 3);
        here.setResource(file.getLocation().toString());

        editor.showProblemReports(new ProblemReport[] { elsewhere, here });

        IMarker[] markers = markers(file, IMarker.PROBLEM);
        assertEquals(2, markers.length);
        // Marker order is not fixed, so the two are told apart by their message.
        IMarker other = "here".equals(markers[0].getAttribute(IMarker.MESSAGE)) ? markers[1] : markers[0];
        IMarker own = other == markers[0] ? markers[1] : markers[0];
        assertEquals(IMarker.SEVERITY_INFO, other.getAttribute(IMarker.SEVERITY));
        assertEquals("Other.aut: line 7", other.getAttribute(IMarker.LOCATION));
        assertNull(other.getAttribute(IMarker.LINE_NUMBER));
        assertEquals(IMarker.SEVERITY_WARNING, own.getAttribute(IMarker.SEVERITY));
        assertEquals(2, own.getAttribute(IMarker.LINE_NUMBER));
    }

    @Test
    public void taskMarkersForTodoComments() throws Exception {
        IFile file = file("p", "todo.aut", "automaton Door {\n  // TODO name the door\n  state Open;\n}\n");
        AutomatonEditor editor = open(file);
        waitFor("a task marker", () -> markers(file, IMarker.TASK).length == 1);
        IMarker task = markers(file, IMarker.TASK)[0];
        assertEquals("name the door", task.getAttribute(IMarker.MESSAGE));
        assertEquals(2, task.getAttribute(IMarker.LINE_NUMBER));
        AbstractAnnotationFilter<?> filter = editor.getAnnotationFilter();
        assertEquals("name the door", filter.getTodos().get(0).getMessage());
    }

    @Test
    public void editsAreReconciled() throws Exception {
        page().showView(IPageLayout.ID_OUTLINE);
        IFile file = file("p", "edit.aut", "automaton Door {\n  state Open;\n}\n");
        AutomatonEditor editor = open(file);
        Tree tree = (Tree) ((TheContentOutlinePage) editor.getAdapter(IContentOutlinePage.class)).getControl();
        // The test waits for the first outline with its single state, so the later wait can only
        // be satisfied by the edit's result.
        waitFor("the outline", () -> tree.getItemCount() == 1 && tree.getItem(0).getItemCount() == 1);
        assertEquals(0, markers(file, IMarker.PROBLEM).length);

        IDocument document = editor.getDocumentProvider().getDocument(editor.getEditorInput());
        // A zero-length replace inserts a transition to the undeclared Shut just before the first
        // '}', the closing brace.
        document.replace(document.get().indexOf("}"), 0, "  Open -> Shut;\n");

        // The file is never saved, so both the new marker and the new outline child come from
        // reconciling the document.
        waitFor("a new problem marker", () -> markers(file, IMarker.PROBLEM).length == 1);
        waitFor("a new outline", () -> tree.getItemCount() == 1 && tree.getItem(0).getItemCount() == 2);
        assertEquals("Open -> Shut", tree.getItem(0).getItem(1).getText());
    }
}
