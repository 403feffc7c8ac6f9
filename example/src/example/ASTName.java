package example;

import mc.ast.ASTCNode;

/**
 * A state name used in a transition.
 */
public class ASTName extends ASTCNode {
    
    protected String name;
    
    public String getName() { return name; }
    
    public void setName(String name) { this.name = name; }
}
