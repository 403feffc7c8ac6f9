/*
 * Workflow step that hands each parsed DSL root to the code scanner obtained from the editor's
 * configuration.
 */
package abstractTextEditor.editor;

import mc.DSLRoot;
import mc.DSLWorkflow;

public class SetAstWorkflow extends DSLWorkflow {
    private AbstractTextEditor te;
    
    public SetAstWorkflow(Class<?> responsibleClass, AbstractTextEditor te) {
        super(responsibleClass);
        this.te = te;
    }
    
    @Override
    public void run(DSLRoot dslroot) {
        te.getConfig().getCodeScanner().setRoot(dslroot);
    }
    
}
