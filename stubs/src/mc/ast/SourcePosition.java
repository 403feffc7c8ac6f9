/* Stand-in for the language runtime, which cannot be had: a 1-based line and column. */
package mc.ast;

public class SourcePosition implements Comparable<SourcePosition> {

    protected int line;

    protected int column;

    public SourcePosition(int line, int column) {
        this.line = line;
        this.column = column;
    }

    public int getLine() {
        return line;
    }

    public int getColumn() {
        return column;
    }

    /**
     * Orders by line, then by column.
     */
    @Override
    public int compareTo(SourcePosition o) {
        if (line != o.line) {
            return Integer.compare(line, o.line);
        }
        return Integer.compare(column, o.column);
    }
}
