/* Stand-in for the language runtime, which cannot be had: a problem found in a model. */
package mc;

public class ProblemReport {

    public enum Type {
        ERROR, FATALERROR, INFO, WARNING
    }

    protected Type type;

    protected String message;

    protected int line;

    protected int column;

    protected String resource;

    public ProblemReport(Type type, String message, int line, int column) {
        this.type = type;
        this.message = message;
        this.line = line;
        this.column = column;
    }

    public Type getType() {
        return type;
    }

    public String getMessage() {
        return message;
    }

    public int getLine() {
        return line;
    }

    public int getColumn() {
        return column;
    }

    /**
     * The file the problem was found in, or null for the model being checked.
     */
    public String getResource() {
        return resource;
    }

    public void setResource(String resource) {
        this.resource = resource;
    }
}
