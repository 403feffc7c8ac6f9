package example;

import java.util.List;

import mc.ast.ASTCNode;
import mc.ast.ASTNode;

/**
 * automaton Name { states and transitions }
 */
public class ASTAutomaton extends ASTCNode {
    
    protected String name;
    
    public String getName() { return name; }
    
    public void setName(String name) { this.name = name; }
    
    /**
     * The states and transitions in document order.
     */
    public List<ASTNode> getElements() { return children; }
}
