/* Stand-in for the language runtime, which cannot be had: the base of all AST nodes. */
package mc.ast;

import java.util.ArrayList;
import java.util.List;

public abstract class ASTNode {

    protected SourcePosition start;

    protected SourcePosition end;

    protected ASTNode parent;

    protected List<Comment> preComments = new ArrayList<Comment>();

    protected List<ASTNode> children = new ArrayList<ASTNode>();

    public SourcePosition get_SourcePositionStart() {
        return start;
    }

    public void set_SourcePositionStart(SourcePosition start) {
        this.start = start;
    }

    public SourcePosition get_SourcePositionEnd() {
        return end;
    }

    public void set_SourcePositionEnd(SourcePosition end) {
        this.end = end;
    }

    public ASTNode get_Parent() {
        return parent;
    }

    public List<Comment> get_PreComments() {
        return preComments;
    }

    /**
     * Appends a child and makes this node its parent.
     */
    public void addChild(ASTNode child) {
        children.add(child);
        child.parent = this;
    }

    /**
     * Visits this node, starts the visitor on each child in order, then ends the visit.
     */
    public void traverse(Visitor v) {
        v.visit(this);
        for (ASTNode child : children) {
            v.startVisit(child);
        }
        v.endVisit(this);
    }
}
