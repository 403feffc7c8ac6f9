/* Stand-in for the language runtime, which cannot be had: the base of language-specific visitors. */
package mc.ast;

public class ConcreteVisitor extends CommonConcreteVisitor {
}
