/* Stand-in for the language runtime, which cannot be had: a visitor that walks the whole tree. */
package mc.ast;

public class CommonConcreteVisitor extends Visitor {

    @Override
    public void addClient(Object client) {
    }

    @Override
    public void startVisit(ASTNode node) {
        node.traverse(this);
    }

    @Override
    public void visit(ASTNode node) {
    }

    @Override
    public void endVisit(ASTNode node) {
    }
}
