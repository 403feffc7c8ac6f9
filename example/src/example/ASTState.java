/*
 * Node for a declared state, holding the name that AutomatonParser.state() reads.
 */
package example;

import mc.ast.ASTCNode;

/**
 * state Name;
 */
public class ASTState extends ASTCNode {
    
    protected String name;
    
    public String getName() { return name; }
    
    public void setName(String name) { this.name = name; }
}
