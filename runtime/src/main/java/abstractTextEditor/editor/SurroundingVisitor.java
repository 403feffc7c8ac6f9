/*
 * Finds the AST node that starts closest before a position: call setStartOfWord, let the visitor
 * traverse the tree, then read best. A visited node starting at or before that position replaces
 * best if it starts on a later line, or on the same line at the same or a later column.
 */
package abstractTextEditor.editor;

import mc.ast.ASTCNode;
import mc.ast.ASTNode;
import mc.ast.CommonConcreteVisitor;
import mc.ast.SourcePosition;

public class SurroundingVisitor extends CommonConcreteVisitor {
    
    protected SourcePosition startOfWord;
    
    protected ASTCNode       best;
    
    
    public void setStartOfWord(SourcePosition startOfWord) {
        this.startOfWord = startOfWord;
    }
    
    
    @Override
    public void visit(ASTNode n) {
        try {
            
            // Positions are compared by line, then column.
            if (n.get_SourcePositionStart() != null
                    && n.get_SourcePositionStart().compareTo(this.startOfWord) <= 0) {
                if (this.best != null) {
                    if (n.get_SourcePositionStart().getLine() > this.best.get_SourcePositionStart()
                            .getLine()) {
                        this.best = (ASTCNode) n;
                    }
                    else if (n.get_SourcePositionStart().getLine() == this.best
                            .get_SourcePositionStart().getLine()
                            && n.get_SourcePositionStart().getColumn() >= this.best
                                    .get_SourcePositionStart().getColumn()) {
                        this.best = (ASTCNode) n;
                    }
                }
                else {
                    this.best = (ASTCNode) n;
                }
            }
            
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
