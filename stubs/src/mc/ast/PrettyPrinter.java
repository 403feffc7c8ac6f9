/* Stand-in for the language runtime, which cannot be had: hands a node to the concrete printer responsible for it. */
package mc.ast;

import java.util.ArrayList;
import java.util.List;

import mc.helper.IndentPrinter;

public class PrettyPrinter {

    protected List<ConcretePrettyPrinter> printers = new ArrayList<ConcretePrettyPrinter>();

    public void addConcretePrettyPrinter(ConcretePrettyPrinter cp) {
        printers.add(cp);
    }

    public void prettyPrint(ASTNode node, IndentPrinter printer) {
        for (ConcretePrettyPrinter cp : printers) {
            for (Class<?> c : cp.getResponsibleClasses()) {
                if (c.isInstance(node)) {
                    cp.prettyPrint(node, printer);
                    return;
                }
            }
        }
    }
}
