/* Stand-in for the language runtime, which cannot be had: a text buffer that indents each line. */
package mc.helper;

public class IndentPrinter {

    protected StringBuilder content = new StringBuilder();

    protected StringBuilder line = new StringBuilder();

    protected int level = 0;

    protected String indentation = "  ";

    public void indent() {
        level++;
    }

    public void unindent() {
        level--;
    }

    public void print(String s) {
        line.append(s);
    }

    public void println(String s) {
        print(s);
        println();
    }

    public void println() {
        flushBuffer();
        content.append("\n");
    }

    /**
     * Moves the pending line, indented, into the content.
     */
    public void flushBuffer() {
        if (line.length() > 0) {
            for (int i = 0; i < level; i++) {
                content.append(indentation);
            }
            content.append(line);
            line.setLength(0);
        }
    }

    public String getContent() {
        return content.toString();
    }
}
