/* Stand-in for the language runtime, which cannot be had: a named step of a tool, for the files it applies to. */
package mc;

public class ExecutionParameter {

    protected String files;

    protected String name;

    public ExecutionParameter(String files, String name) {
        this.files = files;
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
