/*
 * Connects the automaton language to the editor framework. parse() does work only while the text
 * is marked unparsed. It then builds a fresh root with AutomatonParser and hands it to the
 * annotation filter, the hyperlink detector and the framework workflows. Calls made while the text
 * is not marked unparsed reuse the root of the last parse. createProblemReports and prettyprint
 * both call parse first, so they work on the root of the current text.
 */
package example;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import mc.DSLRoot;
import mc.ProblemReport;

import org.eclipse.jface.text.hyperlink.IHyperlinkDetector;

import abstractTextEditor.editor.AbstractAnnotationFilter;
import abstractTextEditor.editor.AbstractEditorLanguageHandler;
import abstractTextEditor.editor.AbstractTextEditor;
import abstractTextEditor.editor.PPWorkflow;
import abstractTextEditor.editor.SegmentAndFoldingWorkflow;
import abstractTextEditor.editor.SetAstWorkflow;
import abstractTextEditor.editor.TODOWorkflow;
import abstractTextEditor.editor.hyperlinkDetection.SourcePositionCollectorWorkflow;

/**
 * Editor for the automaton language. It parses the text and runs the framework's workflows on
 * the root, as a language tool would.
 */
public class AutomatonEditor extends AbstractTextEditor {
    
    // Both are created on first use: the framework asks for them while the editor is constructed.
    protected AutomatonLanguageHandler languageHandler;
    
    protected AutomatonAnnotationFilter annotationFilter;
    
    protected DSLRoot<ASTAutomaton> root;
    
    protected AutomatonHyperlinkDetector hyperlinkDetector;
    
    /**
     * Hands in content assist, hyperlinks and hover.
     */
    @Override
    protected void init() {
        // parse() later passes the root to hyperlinkDetector, so init must run before the first
        // parse.
        contentProcessor = new AutomatonCompletion(this);
        hyperlinkDetector = new AutomatonHyperlinkDetector(this);
        setHyperLinkDetectors(Collections.<IHyperlinkDetector> singletonList(hyperlinkDetector));
        textHover = new AutomatonTextHover(this);
    }
    
    @Override
    public AbstractEditorLanguageHandler getEditorLanguageHandler() {
        if (languageHandler == null)
            languageHandler = new AutomatonLanguageHandler();
        return languageHandler;
    }
    
    @Override
    public AbstractAnnotationFilter<DSLRoot<ASTAutomaton>> getAnnotationFilter() {
        if (annotationFilter == null)
            annotationFilter = new AutomatonAnnotationFilter();
        return annotationFilter;
    }
    
    /**
     * The parser's reports, and the analyzer's when the text parsed.
     */
    @Override
    public ProblemReport[] createProblemReports() {
        parse();
        List<ProblemReport> all = new ArrayList<ProblemReport>(reports);
        // After a fatal syntax error the AST holds only the elements read so far, or nothing, so
        // only the parser's reports are returned.
        if (!root.hasFatalError())
            all.addAll(new AutomatonAnalyzer().check(root.getAst(), root.getContent()));
        return all.toArray(new ProblemReport[all.size()]);
    }
    
    @Override
    protected synchronized void parse() {
        // The reconciling strategy sets isUnparsed before each reparse. Until it is set again,
        // repeated calls keep the last root.
        if (!isUnparsed)
            return;
        AutomatonParser parser = new AutomatonParser(getFilename());
        root = parser.parse(getText());
        reports = parser.getProblemReports();
        getAnnotationFilter().run(root);
        hyperlinkDetector.setRoot(root);
        // SetAstWorkflow runs even when the AST is null.
        new SetAstWorkflow(DSLRoot.class, this).run(root);
        if (root.getAst() != null) {
            new SegmentAndFoldingWorkflow(DSLRoot.class, this).run(root);
            new TODOWorkflow(DSLRoot.class, this).run(root);
            new SourcePositionCollectorWorkflow(DSLRoot.class, this).run(root);
        }
        // The flag is cleared last. An exception in any earlier step leaves it set, so the next
        // call parses again.
        isUnparsed = false;
    }
    
    @Override
    protected String prettyprint() {
        // Makes sure root matches the current text before printing.
        parse();
        PPWorkflow workflow = new PPWorkflow(DSLRoot.class);
        workflow.run(root);
        return workflow.getContent();
    }
    
    public DSLRoot<ASTAutomaton> getRoot() {
        return root;
    }
}
