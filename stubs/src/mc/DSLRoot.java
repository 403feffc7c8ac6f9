/* Stand-in for the language runtime, which cannot be had: a parsed model with its text, AST and annotations. */
package mc;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import mc.ast.PrettyPrinter;
import mc.ast.SourcePosition;

public class DSLRoot<T> {

    protected String filename;

    protected String content;

    protected T ast;

    protected String symtabDir;

    protected PrettyPrinter prettyprinter;

    protected Errorhandler errorDelegator = new Errorhandler();

    protected Map<String, Object> annotations = new HashMap<String, Object>();

    /**
     * The language that starts at each position; it holds up to the next entry.
     */
    protected TreeMap<SourcePosition, String> languages = new TreeMap<SourcePosition, String>();

    public DSLRoot(String filename, String content, T ast) {
        this.filename = filename;
        this.content = content;
        this.ast = ast;
    }

    public T getAst() {
        return ast;
    }

    public String getContent() {
        return content;
    }

    public String getFilename() {
        return filename;
    }

    public String getSymtabDir() {
        return symtabDir;
    }

    public void setSymtabDir(String symtabDir) {
        this.symtabDir = symtabDir;
    }

    public void addAnnotation(String key, Object value) {
        annotations.put(key, value);
    }

    public Object getAnnotation(String key) {
        return annotations.get(key);
    }

    /**
     * The 1-based line and column of an offset in the content.
     */
    public SourcePosition getPosition(int offset) {
        int line = 1;
        int lineStart = 0;
        for (int i = 0; i < offset && i < content.length(); i++) {
            if (content.charAt(i) == '\n') {
                line++;
                lineStart = i + 1;
            }
        }
        return new SourcePosition(line, offset - lineStart + 1);
    }

    public void setLanguage(SourcePosition from, String language) {
        languages.put(from, language);
    }

    /**
     * The language set at the nearest position at or before pos, or null.
     */
    public String getLanguage(SourcePosition pos) {
        Map.Entry<SourcePosition, String> e = languages.floorEntry(pos);
        return e == null ? null : e.getValue();
    }

    public boolean hasFatalError() {
        for (ProblemReport r : errorDelegator.reports) {
            if (r.getType() == ProblemReport.Type.FATALERROR) {
                return true;
            }
        }
        return false;
    }

    public PrettyPrinter getPrettyprinter() {
        return prettyprinter;
    }

    public void setPrettyprinter(PrettyPrinter prettyprinter) {
        this.prettyprinter = prettyprinter;
    }

    public Errorhandler getErrorDelegator() {
        return errorDelegator;
    }
}
