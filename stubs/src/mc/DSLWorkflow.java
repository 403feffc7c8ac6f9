/* Stand-in for the language runtime, which cannot be had: one step a tool runs on a parsed model. */
package mc;

public abstract class DSLWorkflow<T extends DSLRoot<?>> {

    protected Class<T> responsibleClass;

    public DSLWorkflow(Class<T> responsibleClass) {
        this.responsibleClass = responsibleClass;
    }

    public abstract void run(T dslroot);
}
