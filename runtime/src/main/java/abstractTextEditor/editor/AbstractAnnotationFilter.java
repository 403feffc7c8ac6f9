package abstractTextEditor.editor;

import java.util.ArrayList;
import java.util.List;

import mc.DSLRoot;
import mc.DSLWorkflow;
import mc.MultiHashMap;
import mc.ast.ASTNode;

import org.eclipse.jface.text.Position;

public abstract class AbstractAnnotationFilter<B extends DSLRoot<?>> extends DSLWorkflow<B>{

	public static final String TODOS = "TODOS";
	/**
	 * Null until run is called, and while it is null both getters below return new empty
	 * collections.
	 */
	protected B bRoot;
	
	public AbstractAnnotationFilter(Class<B> responsibleClass) {
		super(responsibleClass);
	}
	
	@Override
	public void run(B dslRoot) {
		this.bRoot = dslRoot;
		
	}
	
	public abstract Segment[] getSegments();

	public abstract List<Position> getFoldings();

	public List<TODO> getTodos() {
		// Before run there are no todos, as there are no positions.
		if(bRoot == null)
			return new ArrayList<>();
		return (List<TODO>) bRoot.getAnnotation(TODOS);
	}

	public MultiHashMap<Integer, ASTNode> getSourcePositions() {

		if(bRoot == null)
			return new MultiHashMap<>();
		// A root without this annotation yields an empty map rather than null.
		Object ret = bRoot.getAnnotation(AbstractTextEditor.SOURCEPOSITIONS_ID);
		if( ret == null)
			return new MultiHashMap<>();
		else
			return (MultiHashMap<Integer, ASTNode>) ret;
	}

}
