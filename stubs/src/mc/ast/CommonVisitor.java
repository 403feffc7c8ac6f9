/* Stand-in for the language runtime, which cannot be had: runs a visitor over a whole tree. */
package mc.ast;

public class CommonVisitor {

    public static void run(Visitor v, ASTNode root) {
        v.startVisit(root);
    }
}
