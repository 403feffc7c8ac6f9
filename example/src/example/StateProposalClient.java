/*
 * Offers each declared state name as a completion for the ELEMENT and TARGET contexts, reading the
 * states from the last parsed AST through AutomatonCompletion. NEW_NAME is not among its contexts.
 */
package example;

import java.util.HashMap;
import java.util.Map;

import mc.ast.ASTNode;

import abstractTextEditor.editor.contenAssistant.AbstractMCProposalClient;
import abstractTextEditor.editor.contenAssistant.MCCompletionProposal;

/**
 * Proposes the declared state names where a transition may name one.
 */
public class StateProposalClient extends AbstractMCProposalClient<AutomatonContext, AutomatonCompletion> {
    
    public StateProposalClient(AutomatonCompletion autoCompletion) {
        super(autoCompletion);
        contexts.add(AutomatonContext.ELEMENT);
        contexts.add(AutomatonContext.TARGET);
    }
    
    @Override
    public Map<String, MCCompletionProposal> getProposals(AutomatonContext context) {
        Map<String, MCCompletionProposal> proposals = new HashMap<String, MCCompletionProposal>();
        ASTAutomaton automaton = autoCompletion.getAutomaton();
        // Null before any parse, or after a parse that failed before the automaton's name; then no
        // proposals are made.
        if (automaton != null) {
            for (ASTNode element : automaton.getElements()) {
                if (element instanceof ASTState) {
                    String name = ((ASTState) element).getName();
                    // Proposals are keyed by name, so a state declared twice is proposed once.
                    proposals.put(name, new MCCompletionProposal(name, autoCompletion.getOffset(), 0,
                            name.length()));
                }
            }
        }
        return proposals;
    }
}
