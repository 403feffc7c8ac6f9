/*
 * Base for handlers that turn an AST node into a Segment, with typed text rendering.
 */
package abstractTextEditor.editor;

import mc.ast.ASTNode;

public abstract class AbstractSegmentHandler<T extends ASTNode> {

	public abstract Segment handle(ASTNode input);
	protected abstract String toString(T node);

}
