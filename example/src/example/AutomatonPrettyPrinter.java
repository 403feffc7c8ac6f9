/*
 * Regenerates automaton text from the AST for PPWorkflow: the header, one indented line per state
 * or transition, and the closing brace. Each node's stored pre-comments are printed on their own
 * lines before it. The input's own layout and blank lines are not reproduced.
 */
package example;

import mc.ast.ASTNode;
import mc.ast.Comment;
import mc.ast.ConcretePrettyPrinter;
import mc.helper.IndentPrinter;

/**
 * Prints an automaton one element a line, each after its comments.
 */
public class AutomatonPrettyPrinter extends ConcretePrettyPrinter {
    
    @Override
    public Class<?>[] getResponsibleClasses() {
        // Only ASTAutomaton is registered. It prints its elements itself, so states and
        // transitions need no printer of their own.
        return new Class<?>[] { ASTAutomaton.class };
    }
    
    @Override
    public void prettyPrint(ASTNode node, IndentPrinter printer) {
        ASTAutomaton automaton = (ASTAutomaton) node;
        printComments(automaton, printer);
        printer.println("automaton " + automaton.getName() + " {");
        printer.indent();
        for (ASTNode element : automaton.getElements()) {
            printComments(element, printer);
            if (element instanceof ASTState) {
                printer.println("state " + ((ASTState) element).getName() + ";");
            }
            else {
                // Every element that is not a state is cast to a transition; the parser creates
                // only these two kinds.
                ASTTransition t = (ASTTransition) element;
                printer.println(t.getFrom().getName() + " -> " + t.getTo().getName() + ";");
            }
        }
        printer.unindent();
        printer.println("}");
    }
    
    protected void printComments(ASTNode node, IndentPrinter printer) {
        // Each comment is printed as stored, delimiters included, followed by a line break.
        for (Comment c : node.get_PreComments())
            printer.println(c.getText());
    }
}
