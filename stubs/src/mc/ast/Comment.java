/* Stand-in for the language runtime, which cannot be had: a comment with its text and start. */
package mc.ast;

public class Comment {

    protected String text;

    protected SourcePosition start;

    public Comment(String text, SourcePosition start) {
        this.text = text;
        this.start = start;
    }

    public String getText() {
        return text;
    }

    public SourcePosition get_SourcePositionStart() {
        return start;
    }
}
