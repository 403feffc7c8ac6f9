/*
 * Maps the words of the line at the cursor to a context. "->" anywhere gives TARGET. Otherwise a
 * "state" or "automaton" keyword gives NEW_NAME, and anything else gives ELEMENT. The arrow is
 * tested first.
 */
package example;

import java.util.List;

import mc.ast.ASTNode;

import abstractTextEditor.editor.contenAssistant.AbstractMCContextAnalyzer;

public class AutomatonContextAnalyzer extends AbstractMCContextAnalyzer<AutomatonContext> {
    
    /**
     * @param context the words of the element at the cursor
     */
    @Override
    public AutomatonContext getContext(List<String> context, ASTNode node, String lastLine) {
        if (context.contains("->"))
            return AutomatonContext.TARGET;
        if (context.contains("state") || context.contains("automaton"))
            return AutomatonContext.NEW_NAME;
        return AutomatonContext.ELEMENT;
    }
}
