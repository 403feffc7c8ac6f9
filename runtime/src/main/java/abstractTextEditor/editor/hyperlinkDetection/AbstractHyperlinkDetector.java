package abstractTextEditor.editor.hyperlinkDetection;

import abstractTextEditor.editor.AbstractAnnotationFilter;
import abstractTextEditor.editor.AbstractTextEditor;

import java.util.List;

import mc.DSLRoot;
import mc.MultiHashMap;
import mc.ast.ASTCList;
import mc.ast.ASTNode;
import mc.ast.SourcePosition;

import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.IRegion;
import org.eclipse.jface.text.ITextViewer;
import org.eclipse.jface.text.hyperlink.IHyperlink;
import org.eclipse.jface.text.hyperlink.IHyperlinkDetector;

/**
 * Implements an IHyperlinkDetector to generate MCHyperLinks for a given text region.
 */

public abstract class AbstractHyperlinkDetector implements IHyperlinkDetector {

    /**
     * Set on each detectHyperlinks call and read by searchNextNode to turn source positions into
     * offsets, so it must be assigned before the search runs.
     */
    protected IDocument document;
    protected DSLRoot<?> root;

    protected AbstractTextEditor editor;

    public AbstractHyperlinkDetector(AbstractTextEditor editor) {
        super();
        this.editor = editor;
    }

    /**
     * reads the region and the textViewer and forms
     * a list of hyperlinks
     *
     * @param textViewer
     * @param region
     * @param canShowMultipleHyperlinks
     * @return the detected hyperlinks, or null if there are none
     */
    public IHyperlink[] detectHyperlinks(ITextViewer textViewer, IRegion region, boolean canShowMultipleHyperlinks) {
        // Must come before searchNextNode, which calls document.get() on this field.
        document = textViewer.getDocument();
        if(document == null) {
            return null;
        }
        int offset = region.getOffset();

        AbstractAnnotationFilter<?> annotationFilter = editor.getAnnotationFilter();
        // Keys are start offsets of AST nodes, so a node is found only through the offset where it
        // begins.
        MultiHashMap<Integer,ASTNode> collector = annotationFilter.getSourcePositions();
        ASTNode offsetNode = searchNextNode(offset,collector);
        if(offsetNode == null) {
            return null;
        }
        // root is whatever setRoot stored last and may still be null if no AST has been set.
        List<MCHyperLink> hyperlinks = getHyperlinks(textViewer,
                region,
                offset,
                canShowMultipleHyperlinks,
                offsetNode,
                root);
        // An empty result is reported as null, the same as a null list.
        if(hyperlinks == null || hyperlinks.size() == 0) {
            return null;
        }
        return hyperlinks.toArray(new IHyperlink[hyperlinks.size()]);
    }

    /**
     * Returns the root node of the current AST,
     * when it is available.
     * @return DSLRoot node of the AST
     */
    public DSLRoot<?> getRoot() {
        return root;
    }

    /**
     * Sets the DSLRoot Node when the AST is parsed
     *
     * @param root the root node of the AST
     */
    public void setRoot(DSLRoot<?> root) {
        this.root = root;
    }

    /**
     * Extracts the hyperlink information from the specific AST Node.
     * This method has to be implemented by Subclasses since this contains
     * the language specific and implementation specific information.
     * @param textViewer
     * @param region
     * @param offset
     * @param canShowMultipleHyperlinks
     * @param offsetNode A potential Node which references another object
     * @param root DSLRoot of the source file's AST
     * @return list of HyperLinks for one SelectionRegion at the DocumentOffset
     */
    public abstract List<MCHyperLink> getHyperlinks(ITextViewer textViewer,
                                                    IRegion region,
                                                    int offset,
                                                    boolean canShowMultipleHyperlinks,
                                                    ASTNode offsetNode,
                                                    DSLRoot<?> root);

    /**
     * Implements a generic conversion from line col
     * to offset of the corresponding string.
     * @param pos Position of type line and column
     * @param documentContent Document content to be searched.
     * @return the document position offset.
     */
    public static int getOffSet(SourcePosition pos, String documentContent) {
        // Null or empty input yields offset 0 rather than an error.
        if(pos == null || 
            documentContent == null ||
            documentContent.isEmpty()) {
            return 0;
        }
        // Trailing empty lines are dropped by split, and a '\r' before '\n' counts as part of the
        // line length.
        String[] lines = documentContent.split("\n");

        int ret = 0;
        // Each earlier line adds its length plus one for the '\n'. Example: "ab\ncd", line 2
        // column 2 gives 3 + 1 = 4. Line numbers past the end stop at the last line.
        for (int i = 0; i < pos.getLine()-1 && i < lines.length; i++){
            String currentLine = lines[i];
            ret += currentLine.length()+1;
        }
        // Column is 1-based, so column 1 adds nothing; column 0 would step back one.
        ret += (pos.getColumn()-1);

        return ret;
    }
    /**
     * Gets the nearest offsetNode taken from the annotation collector.
     * @param offset offest where the link should be created
     * @param collector collect ASTNodes associated with the starting relaitve offset
     * @return the ASTNode corresponding to the offset.
     */
    protected ASTNode searchNextNode(int offset, MultiHashMap<Integer,ASTNode> collector) {
        List<ASTNode> nodes = null;
        ASTNode node = null;
        int i = offset;
        // Walks backwards from offset to the nearest key that has nodes; offset 0 is the last key
        // tried.
        while(i >= 0 && nodes == null) {
            nodes = collector.get(new Integer(i));
            i--;
        }
        if(nodes == null || nodes.size() == 0) {
            return null;
        }
        // The walk then climbs through parents until it reaches a node whose span contains offset.
        node = nodes.get(nodes.size()-1);
        while(node != null) {
            // list nodes are skipped in favour of their parent
            if(node instanceof ASTCList) {
                node = node.get_Parent();
                continue;
            }
            int begin = 0;
            int end = 0;
            if(node.get_SourcePositionStart() == null ||
               node.get_SourcePositionEnd() == null) {
                // A node without both positions stops the search instead of climbing further.
                return null;
            }
            begin = getOffSet(node.get_SourcePositionStart(),document.get());
            end = getOffSet(node.get_SourcePositionEnd(),document.get());
            // A start after offset means no node here encloses offset.
            if(begin > offset) {
                return null;
            }
            else if(offset <= end) {
                return node;
            }
            else {
                // offset lies past this node's end, so a parent with a wider span is tried.
                node = node.get_Parent();
            }
        }
        return node;
    }
}
