/*
 * Builds hover text from the node surrounding the hovered region and the hovered text itself.
 * Without an AST there is no hover.
 */
package example;

import mc.ast.ASTNode;

import org.eclipse.jface.text.IRegion;
import org.eclipse.jface.text.ITextViewer;

import abstractTextEditor.editor.texthover.AbstractMCTextHoverProvider;

/**
 * Names the kind of node under the mouse and the word hovered, e.g. "State: Open".
 */
public class AutomatonTextHover extends AbstractMCTextHoverProvider {
    
    public AutomatonTextHover(AutomatonEditor editor) {
        super(editor);
    }
    
    @Override
    public String getHoverInfo(ITextViewer textViewer, IRegion region) {
        ASTAutomaton automaton = ((AutomatonEditor) editor).getRoot().getAst();
        ASTNode node = automaton == null ? null : getSurroundingNode(automaton, region);
        if (node == null)
            return null;
        // substring(3) drops the "AST" prefix of the class name, so ASTState hovered over "Open"
        // gives "State: Open".
        return node.getClass().getSimpleName().substring(3) + ": "
                + getRegionText(textViewer, region);
    }
}
