/* Stand-in for the language runtime, which cannot be had: a list node; its elements are its children. */
package mc.ast;

public class ASTCList extends ASTCNode {
}
