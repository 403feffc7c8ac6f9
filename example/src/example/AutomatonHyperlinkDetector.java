/*
 * When the node under the cursor is a state name inside a transition, this finds every state
 * declaration with that name and returns one link for each. Otherwise the list is empty. Source
 * positions are converted to document offsets with getOffSet against the current document text.
 */
package example;

import java.util.ArrayList;
import java.util.List;

import mc.DSLRoot;
import mc.ast.ASTNode;

import org.eclipse.jface.text.IRegion;
import org.eclipse.jface.text.ITextViewer;
import org.eclipse.jface.text.Region;

import abstractTextEditor.editor.AbstractTextEditor;
import abstractTextEditor.editor.hyperlinkDetection.AbstractHyperlinkDetector;
import abstractTextEditor.editor.hyperlinkDetection.MCHyperLink;

/**
 * Links a state name in a transition to the state's declaration.
 */
public class AutomatonHyperlinkDetector extends AbstractHyperlinkDetector {
    
    public AutomatonHyperlinkDetector(AbstractTextEditor editor) {
        super(editor);
    }
    
    @Override
    public List<MCHyperLink> getHyperlinks(ITextViewer textViewer, IRegion region, int offset,
            boolean canShowMultipleHyperlinks, ASTNode offsetNode, DSLRoot<?> root) {
        List<MCHyperLink> links = new ArrayList<MCHyperLink>();
        if (offsetNode instanceof ASTName && root != null) {
            String name = ((ASTName) offsetNode).getName();
            String text = document.get();
            for (ASTNode element : ((ASTAutomaton) root.getAst()).getElements()) {
                // A state declared twice gives two links, and an undeclared name gives none.
                if (element instanceof ASTState && ((ASTState) element).getName().equals(name)) {
                    int start = getOffSet(element.get_SourcePositionStart(), text);
                    // The link covers the name where it is used, from its start for name.length()
                    // characters. The target is the whole declaration from "state" to ";": for
                    // "state Open;" starting at offset 10, the target is offset 10 with length 11.
                    links.add(new MCHyperLink(new Region(getOffSet(
                            offsetNode.get_SourcePositionStart(), text), name.length()),
                            start, getOffSet(element.get_SourcePositionEnd(), text) - start,
                            editor));
                }
            }
        }
        return links;
    }
}
