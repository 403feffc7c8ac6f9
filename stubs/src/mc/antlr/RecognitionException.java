/* Stand-in for the language runtime, which cannot be had: a syntax error at a line and column. */
package mc.antlr;

public class RecognitionException extends Exception {

    private static final long serialVersionUID = 1L;

    protected int line;

    protected int column;

    public RecognitionException(String message, int line, int column) {
        super(message);
        this.line = line;
        this.column = column;
    }

    public String getErrorMessage() {
        return getMessage();
    }

    public int getLine() {
        return line;
    }

    public int getColumn() {
        return column;
    }
}
