/*
 * Tests the example automaton editor's text lookups in three ways. The first two tests open real
 * editors through the shared workbench helpers and compare file, folder and project paths and
 * document text, for a workspace file and for a file outside the workspace. The third calls
 * protected helpers directly through the Lookups subclass, with no editor open, on a parsed TEXT.
 * closeAll runs after each test because the first two leave editors open.
 */
package abstractTextEditor.tests;

import static abstractTextEditor.tests.Workbench.*;
import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.filesystem.EFS;
import org.eclipse.core.resources.IFile;
import org.eclipse.jface.text.Position;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.widgets.Control;
import org.eclipse.ui.ide.IDE;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import example.ASTAutomaton;
import example.ASTName;
import example.AutomatonEditor;
import example.AutomatonParser;
import mc.DSLTool;
import mc.ExecutionParameter;
import mc.ProblemReport;
import mc.antlr.RecognitionException;
import mc.ast.ASTNode;
import mc.ast.SourcePosition;

/**
 * AbstractTextEditor's text lookups, on the example editor.
 */
public class EditorLookupsTest {

    static final String TEXT = "automaton Door {\n  state Open;\n  state Stuck;\n  Open -> Stuck;\n}\n";

    /** The helpers a language's editor calls. */
    static class Lookups extends AutomatonEditor {
        /**
         * Lookups only widens access: each method passes its arguments straight to the protected
         * helper it names and returns that result.
         */
        ASTNode surroundingNode(ASTNode root, Position p, String text) {
            return getSurroundingNode(root, p, text);
        }

        String surroundingString(Position p, String s) {
            return getSurroundingString(p, s);
        }

        int offSet(SourcePosition pos, String text) {
            return getOffSet(pos, text);
        }

        void insertAfterParsing(DSLTool tool) {
            insertSetAstWorkflowAfterParsing(tool);
        }
    }

    /**
     * Closes the editors the workbench tests open, so every test starts with none.
     */
    @AfterEach
    public void close() {
        closeAll();
    }

    @Test
    public void lookupsOfAWorkspaceFileAndTextKeepingTheCaret() throws Exception {
        IFile file = file("p", "lookup.aut", TEXT);
        AutomatonEditor editor = open(file);
        assertEquals(file.getLocation().toString(), editor.getFilename());
        assertEquals(file.getParent().getLocation().toString(), editor.getPathOfFilefolder());
        assertEquals(file.getProject().getLocation().toString(), editor.getProjectFolder());
        assertSame(file.getProject(), editor.getProject());
        assertEquals(TEXT, editor.getText());

        // The caret goes to offset 7 before setText replaces the whole document. The last
        // assertion expects it still at 7, which lies inside the new 19-character text.
        editor.selectAndReveal(7, 0);
        editor.setText("automaton Gate {\n}\n");

        // The text is read through the document provider rather than getText, so the check covers
        // the document the editor holds.
        assertEquals("automaton Gate {\n}\n", editor.getDocumentProvider().getDocument(editor.getEditorInput()).get());
        assertEquals(7, ((StyledText) editor.getAdapter(Control.class)).getCaretOffset());
    }

    @Test
    public void filenameOfAFileOutsideTheWorkspace() throws Exception {
        // The temp directory name contains a space, which toURI encodes as %20. getFilename is
        // expected to give back the plain absolute path anyway.
        File outside = new File(Files.createTempDirectory("out side").toFile(), "Out.aut");
        Files.writeString(outside.toPath(), TEXT);
        AutomatonEditor editor = (AutomatonEditor) IDE.openEditorOnFileStore(page(),
                EFS.getLocalFileSystem().getStore(outside.toURI()));

        assertEquals(outside.getAbsolutePath(), editor.getFilename());
        assertEquals(TEXT, editor.getText());
        // A file opened from the file system is not a workspace resource, so the test expects no
        // project and no folder path.
        assertNull(editor.getProject());
        assertNull(editor.getPathOfFilefolder());
    }

    @Test
    public void nodesWordsOffsetsReportsAndAnalyses() {
        Lookups lookups = new Lookups();
        ASTAutomaton ast = new AutomatonParser("f").parse(TEXT).getAst();
        // reference is the offset of the transition target "Stuck"; reference + 2 falls on its
        // "u".
        int reference = TEXT.indexOf("Stuck;\n}");

        // A one-character position inside the word is expected to resolve to the ASTName node for
        // that reference, not to the declaration.
        ASTNode node = lookups.surroundingNode(ast, new Position(reference + 2, 1), TEXT);
        assertEquals("Stuck", ((ASTName) node).getName());
        // With length 0 the word is expected to run on to the next whitespace, so the semicolon is
        // included.
        assertEquals("Stuck;", lookups.surroundingString(new Position(reference + 2, 0), TEXT));
        // Offset 4 equals the length of "a bc", one past the last character, and still yields the
        // word before it.
        assertEquals("bc", lookups.surroundingString(new Position(4, 0), "a bc"));
        assertEquals(TEXT.indexOf("state"), lookups.offSet(new SourcePosition(2, 3), TEXT));

        ProblemReport report = lookups.createProblemReport(new RecognitionException("bad", 3, 4));
        assertEquals(ProblemReport.Type.ERROR, report.getType());
        assertEquals("bad 3:4", report.getMessage() + " " + report.getLine() + ":" + report.getColumn());

        DSLTool tool = new DSLTool();
        // The analyses start in the order load, parse, check.
        for (String name : new String[] { "load", "parse", "check" })
            tool.getParameters().getAnalyses().add(new ExecutionParameter("ALL", name));
        lookups.insertAfterParsing(tool);
        List<String> names = new ArrayList<String>();
        for (ExecutionParameter p : tool.getParameters().getAnalyses())
            names.add(p.getName());
        // "zero" is expected directly after "parse", and "check" moves one place back.
        assertEquals(List.of("load", "parse", "zero", "check"), names);
        // With no "parse" entry, "zero" is expected at index 1, right behind the only entry
        // "load".
        DSLTool noParse = new DSLTool();
        noParse.getParameters().getAnalyses().add(new ExecutionParameter("ALL", "load"));
        lookups.insertAfterParsing(noParse);
        assertEquals("zero", noParse.getParameters().getAnalyses().get(1).getName());
    }
}
