/*
 * Transition node; the parser adds the source name as child 0 and the target as child 1.
 */
package example;

import mc.ast.ASTCNode;

/**
 * From -> To;
 */
public class ASTTransition extends ASTCNode {
    
    public ASTName getFrom() { return (ASTName) children.get(0); }
    
    public ASTName getTo() { return (ASTName) children.get(1); }
}
