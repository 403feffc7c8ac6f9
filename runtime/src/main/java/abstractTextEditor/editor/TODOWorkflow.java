package abstractTextEditor.editor;

import mc.DSLRoot;
import mc.DSLWorkflow;
import mc.ast.ASTNode;
import mc.ast.CommonVisitor;

public class TODOWorkflow extends DSLWorkflow {
	
	
	protected AbstractTextEditor te;
	
	public TODOWorkflow(Class responsibleClass, AbstractTextEditor ed) {
		super(responsibleClass);
		this.te = ed;
	}

	@Override
	public void run(DSLRoot dslroot) {
		TODOVisitor v = new TODOVisitor();
		// Throws if the root's AST is not an ASTNode.
		CommonVisitor.run(v, (ASTNode) dslroot.getAst());
		dslroot.addAnnotation(AbstractAnnotationFilter.TODOS, v.getTodos());
		te.addTask(v.getTodos());
	}

}
