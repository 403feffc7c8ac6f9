/*
 * Finds the innermost AST node for a document offset or a source position by scanning two maps of
 * node ranges: offsets holds each node's inclusive start and end offsets, and allNodes maps
 * start/end position pairs to nodes. The constructor adds the given concrete pretty printer to its
 * own PrettyPrinter and creates both maps empty, so both lookups return null until entries are
 * added.
 */
package abstractTextEditor.editor.hyperlinkDetection;

import java.util.HashMap;
import java.util.Stack;

import mc.DSLRoot;
import mc.ast.ASTNode;
import mc.ast.ConcretePrettyPrinter;
import mc.ast.ConcreteVisitor;
import mc.ast.PrettyPrinter;
import mc.ast.SourcePosition;

public class HyperlinkTestVisitor extends ConcreteVisitor {

    protected PrettyPrinter prettyPrinter = new PrettyPrinter();
    protected DSLRoot<?> root;
    protected HashMap<SourcePosition[], ASTNode> allNodes;
    protected HashMap<ASTNode,int[]> offsets;

    public HyperlinkTestVisitor(ConcretePrettyPrinter cp) {
        prettyPrinter.addConcretePrettyPrinter(cp);

        allNodes = new HashMap<SourcePosition[], ASTNode>(); //get the ASTNodes with their source positions
        offsets = new HashMap<ASTNode, int[]>(); //get the ASTNodes with their starting and ending offset positions
    }


    public ASTNode getNodeFromOffset(int offset)
    {
        // Of the nested ranges containing offset, the narrowest is the innermost node. Both bounds
        // are inclusive.
        ASTNode ret = null;
        for(ASTNode n : offsets.keySet())
        {
            if(offset >= offsets.get(n)[0] && offset <= offsets.get(n)[1])
            {
                // Example: ranges [0,20] and [5,9] both contain offset 7; their widths of 20 and 4
                // make [5,9] win. With equal widths, the range found first is kept.
                if(ret == null || offsets.get(n)[1] - offsets.get(n)[0] < offsets.get(ret)[1] - offsets.get(ret)[0])
                    ret = n;
            }
        }
        return ret;
    }

    public ASTNode getNodeBySourcePositionStart(SourcePosition p)
    {
        Stack<ASTNode> ret = new Stack<ASTNode>();

        for(SourcePosition[] pos : allNodes.keySet())
        {
            if(p.compareTo(pos[0]) >= 0 && p.compareTo(pos[1]) <= 0)
            {
                if(ret.size() > 0)
                {
                    // A containing range is pushed only if it lies within the start and end
                    // positions of the node on top, so the top of the stack only ever narrows.
                    if(pos[0].compareTo(ret.peek().get_SourcePositionStart()) >= 0 && pos[1].compareTo(ret.peek().get_SourcePositionEnd()) <= 0)
                    {
                        ret.push(allNodes.get(pos));
                    }
                            
                }else{
                    ret.push(allNodes.get(pos));
                }
            }
        }
        
        // null when no stored range contains p
        return ret.isEmpty() ? null : ret.pop();
    }

}
