package abstractTextEditor.editor;

/**
 * A task found in a comment: its line, its text and its type.
 */
public class TODO {
    
    public enum Type {
        TODO
    }
    
    protected int line;
    
    protected String message;
    
    protected Type type;
    
    public TODO(int line, String message, Type type) {
        this.line = line;
        this.message = message;
        this.type = type;
    }
    
    public int getLine() { return line; }
    
    public String getMessage() { return message; }
    
    public Type getType() { return type; }
}
