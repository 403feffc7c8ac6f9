/*
 * Pretty prints the AST held by a DSL root into a string that getContent returns afterwards.
 */
package abstractTextEditor.editor;

import mc.DSLRoot;
import mc.DSLWorkflow;
import mc.ast.ASTNode;
import mc.helper.IndentPrinter;

/**
 * Workflow that pretty prints the AST of a DSL root
 * 
 */
public class PPWorkflow extends DSLWorkflow{

  protected String content;
  

  public PPWorkflow(Class responsibleClass) {
    super(responsibleClass);
  }
  
  public void run(DSLRoot dslroot) {
    ASTNode ast = (ASTNode) dslroot.getAst();
    IndentPrinter printer = new IndentPrinter();
    // Printing is skipped when the AST is missing, the root has a fatal error or no pretty printer
    // is set; content then keeps its earlier value.
    if (ast != null  && printer != null  
            && !dslroot.hasFatalError() && dslroot.getPrettyprinter() != null ){
      dslroot.getPrettyprinter().prettyPrint(ast, printer);
      // Flushing first makes the last buffered line part of the content.
      printer.flushBuffer();
      content = printer.getContent();
    }
  }

  public String getContent(){
    // Null until a run has printed successfully.
    return this.content;
  }

}
