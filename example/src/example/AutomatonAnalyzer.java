/*
 * Checks a parsed automaton for transitions that name a state no state declaration defines. A
 * first pass over the elements collects the declared names, so a transition may refer to a state
 * declared after it. A second pass checks both ends of every transition and keeps at most one
 * report per transition. The editor calls it only when the parse had no fatal error.
 */
package example;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import mc.ProblemReport;
import mc.ast.ASTCNode;
import mc.ast.ASTNode;

import abstractTextEditor.semanticAnalysis.SemanticAnalyzer;

/**
 * Reports transitions between undeclared states, one report a transition at the bottom-most of
 * its undeclared names.
 */
public class AutomatonAnalyzer extends SemanticAnalyzer {
    
    @Override
    public ArrayList<ProblemReport> check(ASTCNode ast, String text) {
        this.text = text;
        ArrayList<ProblemReport> reports = new ArrayList<ProblemReport>();
        Set<String> declared = new HashSet<String>();
        for (ASTNode element : ((ASTAutomaton) ast).getElements()) {
            if (element instanceof ASTState)
                declared.add(((ASTState) element).getName());
        }
        for (ASTNode element : ((ASTAutomaton) ast).getElements()) {
            if (element instanceof ASTTransition) {
                ProblemReport violation = null;
                for (ASTName n : new ASTName[] { ((ASTTransition) element).getFrom(),
                        ((ASTTransition) element).getTo() }) {
                    if (!declared.contains(n.getName())) {
                        // the name as it is written in the text
                        String written = text.substring(getOffSet(n.get_SourcePositionStart(), text),
                                getOffSet(n.get_SourcePositionEnd(), text));
                        // Line and column come from the name's start, so the marker sits on the
                        // undeclared name and not on the whole transition.
                        ProblemReport r = new ProblemReport(ProblemReport.Type.ERROR,
                                "Undeclared state " + written, n.get_SourcePositionStart().getLine(),
                                n.get_SourcePositionStart().getColumn());
                        // If both ends are undeclared, e.g. "A -> B;" with neither A nor B
                        // declared, two reports are built and the superclass chooses which one
                        // survives.
                        violation = violation == null ? r
                                : selectBottomMostSemanticViolation(violation, r);
                    }
                }
                if (violation != null)
                    reports.add(violation);
            }
        }
        return reports;
    }
}
