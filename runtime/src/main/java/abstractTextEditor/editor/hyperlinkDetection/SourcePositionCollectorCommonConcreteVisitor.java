package abstractTextEditor.editor.hyperlinkDetection;

import java.util.HashMap;
import java.util.Map;

import mc.MultiHashMap;
import mc.ast.ASTNode;
import mc.ast.CommonConcreteVisitor;
import mc.ast.SourcePosition;

import org.eclipse.jface.text.IDocument;

/**
 * Builds the offset-to-nodes map that searchNextNode reads, keyed by each node's start offset.
 */
public class SourcePositionCollectorCommonConcreteVisitor extends CommonConcreteVisitor {

    protected MultiHashMap<Integer,ASTNode> map = new MultiHashMap<Integer,ASTNode>();
    protected String content;
    protected Map<Integer, Integer> lineCounts;

    public SourcePositionCollectorCommonConcreteVisitor(IDocument document) {
        // Takes a snapshot of the text; later edits are not reflected in the offsets.
        this(document.get());
    }

    public SourcePositionCollectorCommonConcreteVisitor(String content) {
        this.content = content;
        lineCounts = new HashMap<Integer, Integer>();
        countLines();
    }

    public MultiHashMap<Integer,ASTNode> getOffsetPositionMap() {
        return map;
    }

    /**
     * Records each visited node under the offset of its start position.
     * @param node the current node
     */
    @Override
    public void visit(ASTNode node) {
       // Nodes without a start position are left out of the map.
       if(node.get_SourcePositionStart() != null) {
           int pos = getOffSet(node.get_SourcePositionStart());
           map.add(new Integer(pos),node);
       }
    }

    /**
     * computes a {@link java.util.Map} for all Line Numbers overall counts of the characters of the content.
     * This will speed up the offSet search.
     */
    public void countLines() {
        // lineCounts maps line n to the number of characters through line n plus n-1 separators.
        // Example: "ab\ncde" gives {1:2, 2:6}.
        // -1 keeps trailing empty lines, so content made only of newlines still has a first line.
        String[] lines = content.split("\n", -1);
        String currentLine = lines[0];
        int counter = currentLine.length();
        lineCounts.put(new Integer(1), new Integer(counter));

        for (int i = 1; i < lines.length; i++){
            currentLine = lines[i];
            counter += currentLine.length()+1;
            lineCounts.put(new Integer(i+1), new Integer(counter));
        }
    }

    /**
     * Implements a conversion from line col
     * to offset of the corresponding string.
     * @param pos Position of type line and column
     * @return the document position offset, or -1 if pos is null.
     */
    public int getOffSet(SourcePosition pos) {
        if(pos == null) {
            return -1;
        }
        int offset = 0;
        
        // On line 1 the offset is the 1-based column less one.
        if(pos.getLine() == 1)
        {
            return pos.getColumn() - 1;
        }

        int line = pos.getLine()-1;

        // Adds the column to the count of the previous line. Example: "ab\ncde", line 2 column 1
        // gives 2 + 1 = 3. A line past the last one counted makes the map return null, and
        // unboxing it throws.
        offset = lineCounts.get(new Integer(line)).intValue();
        offset += pos.getColumn();        

        return offset;
    }
}
