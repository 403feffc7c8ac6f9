/* Stand-in for the language runtime, which cannot be had: the base of concrete AST nodes. */
package mc.ast;

public abstract class ASTCNode extends ASTNode {
}
