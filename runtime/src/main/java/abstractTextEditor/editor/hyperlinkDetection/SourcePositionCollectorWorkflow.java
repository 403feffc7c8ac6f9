/*
 * Builds the offset-to-node map for a parsed model and stores it on the model's root: run walks
 * the whole AST with a position-collecting visitor and attaches the resulting map as an
 * annotation.
 */
package abstractTextEditor.editor.hyperlinkDetection;

import abstractTextEditor.editor.AbstractTextEditor;

import mc.DSLRoot;
import mc.DSLWorkflow;
import mc.ast.ASTNode;
import mc.ast.CommonVisitor;

public class SourcePositionCollectorWorkflow extends DSLWorkflow {

    AbstractTextEditor editor;

    public SourcePositionCollectorWorkflow(Class responsibleClass, AbstractTextEditor editor) {
        super(responsibleClass);
        this.editor = editor;
    }

    public void run(DSLRoot dslroot) {
        // Offsets are computed from the editor's current text, so they match the AST only if it
        // was parsed from that same text.
        SourcePositionCollectorCommonConcreteVisitor vis = new SourcePositionCollectorCommonConcreteVisitor(editor.getText());
        CommonVisitor.run(vis,(ASTNode)dslroot.getAst());
        // Readers of this annotation must look it up under the same key.
        dslroot.addAnnotation(AbstractTextEditor.SOURCEPOSITIONS_ID,vis.getOffsetPositionMap());
    }
}
