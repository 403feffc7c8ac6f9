/*
 * Workflow step that walks a parsed AST and stores the resulting outline segments and folding
 * positions on the DSL root. run takes the segment handlers, folding node classes and category
 * handlers from the editor's language information. It feeds them, with the document text, to a
 * visitor and publishes the visitor's results as the "SEGMENTS" and "FOLDINGS" annotations.
 */
package abstractTextEditor.editor;

import java.util.Map;
import java.util.Set;

import mc.DSLRoot;
import mc.DSLWorkflow;
import mc.ast.ASTNode;
import mc.ast.CommonVisitor;

public class SegmentAndFoldingWorkflow extends DSLWorkflow {
    
    private AbstractTextEditor te;
    
    
    public SegmentAndFoldingWorkflow(Class<?> responsibleClass, AbstractTextEditor te) {
        super(responsibleClass);
        this.te = te;
    }
    
    @Override
    public void run(DSLRoot dslroot) {
        
        Map<Class<?>, AbstractSegmentHandler<? extends ASTNode>> segmentHandlers = te
                .getEditorLanguageHandler().getLanguageInformations().getSegmentHandlers();
        
        Set<Class<?>> foldings = te.getEditorLanguageHandler().getLanguageInformations()
                .getFoldings();
        
        Map<String, CategoryHandler> categoryHandlers = te.getEditorLanguageHandler()
                .getLanguageInformations().getCategorieHandlers();
        
        GrammarCommonConcreteVisitor v = new GrammarCommonConcreteVisitor(segmentHandlers,
                dslroot.getContent(), foldings, categoryHandlers);
        // The root's AST must be an ASTNode, or this cast throws.
        CommonVisitor.run(v, (ASTNode) dslroot.getAst());
        
        dslroot.addAnnotation("SEGMENTS", v.getSegments());
        dslroot.addAnnotation("FOLDINGS", v.getFodingPositions());
        
    }
    
}
