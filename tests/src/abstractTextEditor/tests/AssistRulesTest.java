/*
 * Tests the static `EditorContentHelper` rules without a workbench: the line and prefix text
 * around an offset, keywords on the cursor's line, mapping offsets to nodes and underline regions,
 * and filtering proposals by prefix. It also checks the context type of `MCTemplate`, the text and
 * ordering of `MCHyperLink`, and lookup by offset in `HyperlinkTestVisitor`. The node test first
 * parses an automaton and runs a position collector over its AST, because `getCurrentNode` works
 * from the offset map that collector fills.
 */
package abstractTextEditor.tests;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;

import org.eclipse.jface.text.Document;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.Region;
import org.eclipse.jface.text.templates.Template;
import org.junit.jupiter.api.Test;

import abstractTextEditor.editor.contenAssistant.EditorContentHelper;
import abstractTextEditor.editor.contenAssistant.MCCompletionProposal;
import abstractTextEditor.editor.contenAssistant.MCTemplate;
import abstractTextEditor.editor.hyperlinkDetection.HyperlinkTestVisitor;
import abstractTextEditor.editor.hyperlinkDetection.MCHyperLink;
import abstractTextEditor.editor.hyperlinkDetection.SourcePositionCollectorCommonConcreteVisitor;
import example.ASTAutomaton;
import example.ASTTransition;
import example.AutomatonParser;
import example.AutomatonPrettyPrinter;
import mc.DSLRoot;
import mc.ast.ASTCNode;
import mc.ast.ASTNode;
import mc.ast.CommonVisitor;
import mc.ast.SourcePosition;

/**
 * The rules content assist and hyperlinks rest on.
 */
public class AssistRulesTest {

    /**
     * "Open" appears three times, so `lastIndexOf` finds the target of the transition.
     */
    static final String TEXT = "automaton Door {\n  state Open;\n  Open -> Open;\n}";

    @Test
    public void lineAndPrefixHelpers() {
        // The offsets are a=0, ';'=3, '\n'=4, c=7, d=9 and e=10, and the length is 11.
        IDocument doc = new Document("a b;\n  c de");
        assertEquals("a b", EditorContentHelper.getCurrentLine(doc, 3));
        // On the second line, the expected text starts with the line break that ends the first
        // line.
        assertEquals("\n  c de", EditorContentHelper.getCurrentLine(doc, doc.getLength()));
        assertEquals("de", EditorContentHelper.getLastCharacters(doc, doc.getLength()));
        assertEquals("", EditorContentHelper.getLastCharacters(doc, 1));
        // Going back from the end skips ";" and the blanks to reach the last word, "c".
        assertEquals("c", EditorContentHelper.getLastRealPrefix(new Document("x c ;"), 5));
        // Offset 4 gives the character before it, at 3.
        assertEquals(';', EditorContentHelper.getLastChar(doc, 4));
        assertEquals(7, EditorContentHelper.getOffSet(new SourcePosition(2, 3), doc.get()));
    }

    @Test
    public void keywordsBeforeAndAfterTheCursorOnItsLine() {
        // Only the second line, "state a; Open -> b;", is checked around the cursor.
        IDocument doc = new Document("x\nstate a; Open -> b;\n");
        int cursor = doc.get().indexOf("Open");
        assertTrue(EditorContentHelper.currentLineContainsKeywordsBeforeOffset(doc, cursor, List.of("state")));
        assertTrue(EditorContentHelper.currentLineContainsKeywordsAfterOffset(doc, cursor, List.of("->")));
        assertFalse(EditorContentHelper.currentLineContainsKeywordsAfterOffset(doc, cursor, List.of("state")));
    }

    @Test
    public void templateGivesItsContextType() {
        // The fourth argument becomes the template's context type id.
        Template template = new MCTemplate("n", "d", null, "automaton", true, "p");
        assertEquals("automaton", template.getContextTypeId());
    }

    @Test
    public void currentNodeClimbsToTheNodeContainingTheOffset() {
        DSLRoot<ASTAutomaton> root = new AutomatonParser("f").parse(TEXT);
        SourcePositionCollectorCommonConcreteVisitor collector = new SourcePositionCollectorCommonConcreteVisitor(TEXT);
        CommonVisitor.run(collector, root.getAst());
        IDocument doc = new Document(TEXT);

        // Element 0 is the state declaration and element 1 is the transition "Open -> Open".
        ASTTransition transition = (ASTTransition) root.getAst().getElements().get(1);
        // An offset inside the last "Open" gives the transition's target node.
        assertSame(transition.getTo(), EditorContentHelper.getCurrentNode(TEXT.lastIndexOf("Open") + 2,
                collector.getOffsetPositionMap(), doc));
        // The arrow is covered only by the transition itself.
        assertSame(transition, EditorContentHelper.getCurrentNode(TEXT.indexOf("->") + 1,
                collector.getOffsetPositionMap(), doc));
        assertSame(root.getAst(), EditorContentHelper.getCurrentNode(TEXT.indexOf("Door"),
                collector.getOffsetPositionMap(), doc));
    }

    @Test
    public void underlineTakesTheOccurrenceAtTheCursor() {
        // The offsets are ab at 2, 5 and 8, then ab at 11. Cursor 9 lies in the occurrence at 8,
        // and cursor 6 in the one at 5.
        DSLRoot<Object> root = new DSLRoot<Object>("f", "x\nab ab ab\nab", null);
        SourcePosition line2 = new SourcePosition(2, 1);
        assertEquals(new Region(8, 2), EditorContentHelper.getUnderline(line2, "ab", root, true, 9));
        assertEquals(new Region(5, 2), EditorContentHelper.getUnderline(line2, "ab", root, true, 6));
        DSLRoot<Object> once = new DSLRoot<Object>("f", "x\nab cd", null);
        // Cursor 6 is inside "cd", so there is no "ab" at the cursor.
        assertNull(EditorContentHelper.getUnderline(line2, "ab", once, false, 6));
        assertEquals(new Region(2, 2), EditorContentHelper.getUnderline(line2, "ab", once, false, 3));
        assertNull(EditorContentHelper.getUnderline(null, "ab", once, false, 3));
    }

    @Test
    public void proposalsAreFilteredByARealPrefixAndSorted() {
        // Offset, length and cursor all start at 0 and are expected to be set by the helpers.
        MCCompletionProposal state = new MCCompletionProposal("state", 0, 0, 0);
        MCCompletionProposal stuck = new MCCompletionProposal("Stuck", 0, 0, 0);
        MCCompletionProposal open = new MCCompletionProposal("Open", 0, 0, 0);

        List<MCCompletionProposal> prefixed = EditorContentHelper.extractProposalsWithPrefixAndSort(
                List.of(stuck, open, state), "st", 10);
        // "Stuck" matches "st" even though case differs, "Open" is dropped, and the result is
        // sorted.
        assertEquals(List.of(state, stuck), prefixed);
        IDocument doc = new Document("0123456789 ");
        // Offset 10 with prefix "st" gave offset 8 and length 2, so "89" is replaced.
        stuck.apply(doc);
        assertEquals("01234567Stuck ", doc.get());

        // ";" ends any real prefix, so every proposal stays in its given order.
        List<MCCompletionProposal> all = EditorContentHelper.extractProposalsWithPrefix(
                List.of(stuck, open), "x;", 4);
        assertEquals(List.of(stuck, open), all);
        IDocument doc2 = new Document("0123");
        open.apply(doc2);
        assertEquals("0123Open", doc2.get());
        // The offset is 4 and the cursor was set to the string length 4, giving a caret at 8.
        assertEquals(8, open.getSelection(doc2).x);
        assertTrue(EditorContentHelper.extractProposalsWithPrefix(List.of(open), "x", 4).isEmpty());
    }

    @Test
    public void hyperlinkTextAndComparison() {
        // The null is cast so that the editor form of the overloaded constructor is chosen.
        MCHyperLink inEditor = new MCHyperLink(new Region(0, 1), 5, 2, (example.AutomatonEditor) null);
        MCHyperLink inFile = new MCHyperLink(new Region(0, 1), 5, 2, "/a/B.aut", false);
        assertNull(inEditor.getHyperlinkText());
        // A file link reads "path<offset>".
        assertEquals("/a/B.aut<5>", inFile.getHyperlinkText());

        // Links to the same file compare by offset, and a file link sorts after an editor link.
        assertEquals(0, inFile.compareTo(new MCHyperLink("/a/B.aut", 5, 2)));
        assertEquals(-1, inFile.compareTo(new MCHyperLink("/a/B.aut", 6, 2)));
        assertEquals(1, inFile.compareTo(inEditor));
        // Editor links with different regions but the same offset and length compare as equal.
        assertEquals(0, inEditor.compareTo(new MCHyperLink(new Region(3, 1), 5, 2, (example.AutomatonEditor) null)));
    }

    /**
     * Fills the visitor's offset map with [start, end] pairs: outer 0 to 20 and inner 5 to 8.
     */
    static class Nodes extends HyperlinkTestVisitor {
        Nodes(ASTNode outer, ASTNode inner) {
            super(new AutomatonPrettyPrinter());
            offsets.put(outer, new int[] { 0, 20 });
            offsets.put(inner, new int[] { 5, 8 });
        }
    }

    @Test
    public void hyperlinkNodeLookups() {
        // the hash codes put the outer node first in the map
        ASTNode outer = new ASTCNode() { public int hashCode() { return 0; } };
        ASTNode inner = new ASTCNode() { public int hashCode() { return 1; } };
        Nodes nodes = new Nodes(outer, inner);
        // Offset 6 lies in both ranges, and the nested node is expected. Offset 12 lies only in
        // the outer range.
        assertSame(inner, nodes.getNodeFromOffset(6));
        assertSame(outer, nodes.getNodeFromOffset(12));
        // Neither node has a start position set, so nothing matches.
        assertNull(nodes.getNodeBySourcePositionStart(new SourcePosition(1, 1)));
    }
}
