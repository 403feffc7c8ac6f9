/*
 * Turns an AST node into an outline segment labelled by toString: an automaton or a state shows
 * its name, and a transition shows "From -> To". The segment types set here are what the fragment
 * handler's "transitions" filter matches. Only the automaton's segment is marked top level.
 */
package example;

import abstractTextEditor.editor.AbstractSegmentHandler;
import abstractTextEditor.editor.Segment;

import mc.ast.ASTNode;

import org.eclipse.ui.ISharedImages;
import org.eclipse.ui.PlatformUI;

/**
 * Outline segments: the automaton at the top level, its states and transitions below it.
 */
public class AutomatonSegmentHandler extends AbstractSegmentHandler<ASTNode> {
    
    public static final String AUTOMATON = "automaton", STATE = "state", TRANSITION = "transition";
    
    @Override
    public Segment handle(ASTNode input) {
        Segment s = new Segment(toString(input));
        String image;
        if (input instanceof ASTAutomaton) {
            s.setType(AUTOMATON);
            s.setTopLevel(true);
            image = ISharedImages.IMG_OBJ_FILE;
        }
        else if (input instanceof ASTState) {
            s.setType(STATE);
            image = ISharedImages.IMG_OBJ_ELEMENT;
        }
        else {
            // Any other node is treated as a transition. The fragment handler registers this
            // handler only for automaton, state and transition nodes.
            s.setType(TRANSITION);
            image = ISharedImages.IMG_TOOL_FORWARD;
        }
        // Icons are shared workbench images, so this needs a running workbench.
        s.setIcon(PlatformUI.getWorkbench().getSharedImages().getImage(image));
        return s;
    }
    
    @Override
    protected String toString(ASTNode node) {
        if (node instanceof ASTAutomaton)
            return ((ASTAutomaton) node).getName();
        if (node instanceof ASTState)
            return ((ASTState) node).getName();
        ASTTransition t = (ASTTransition) node;
        return t.getFrom().getName() + " -> " + t.getTo().getName();
    }
}
