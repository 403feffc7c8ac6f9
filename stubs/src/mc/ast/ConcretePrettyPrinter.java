/* Stand-in for the language runtime, which cannot be had: prints the nodes of its classes. */
package mc.ast;

import mc.helper.IndentPrinter;

public abstract class ConcretePrettyPrinter {

    public abstract Class<?>[] getResponsibleClasses();

    public abstract void prettyPrint(ASTNode node, IndentPrinter printer);
}
