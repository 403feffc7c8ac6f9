/* Stand-in for the language runtime, which cannot be had: the visitor that ASTNode.traverse drives. */
package mc.ast;

public abstract class Visitor {

    public abstract void addClient(Object client);

    public abstract void startVisit(ASTNode node);

    public abstract void visit(ASTNode node);

    public abstract void endVisit(ASTNode node);
}
