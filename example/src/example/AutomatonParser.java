/*
 * Turns automaton text into a DSLRoot. next() is the scanner: it skips whitespace, collects
 * comments in comments, reads one token and tracks line and column through advance(). The
 * recursive-descent methods consume tokens, and begin() stamps each new node with the current
 * token's start and the pending comments. Any RecognitionException becomes a single FATALERROR
 * report and stops parsing. The root is built in every case, with the reports, the language id and
 * a pretty printer.
 */
package example;

import java.util.ArrayList;
import java.util.List;

import mc.DSLRoot;
import mc.ProblemReport;
import mc.antlr.RecognitionException;
import mc.ast.ASTNode;
import mc.ast.Comment;
import mc.ast.PrettyPrinter;
import mc.ast.SourcePosition;
import abstractTextEditor.editor.Parser;

/**
 * Hand-written parser of "automaton Name { state A; A -> B; }" with // and block comments. A
 * syntax error stops it; the AST then holds the elements read so far.
 */
public class AutomatonParser extends Parser<ASTAutomaton> {
    
    protected String filename;
    
    protected List<ProblemReport> reports = new ArrayList<ProblemReport>();
    
    protected String text;
    
    protected int pos, line, column;
    
    /** the current token (null at the end), where it starts and where the one before ended */
    protected String token;
    
    protected SourcePosition start, end, previousEnd;
    
    /** the comments right before the current token */
    protected List<Comment> comments = new ArrayList<Comment>();
    
    protected ASTAutomaton automaton;
    
    public AutomatonParser(String filename) {
        this.filename = filename;
    }
    
    @Override
    public DSLRoot<ASTAutomaton> parse(String text) {
        this.text = text;
        // Only the scan position is reset here; reports keeps whatever earlier calls added.
        pos = 0;
        line = 1;
        column = 1;
        try {
            // Reads the first token so that begin() below takes its start and the comments before
            // it.
            next();
            ASTAutomaton a = begin(new ASTAutomaton());
            expect("automaton");
            a.setName(name());
            // automaton is set only after the name parses. If "automaton" or the name is missing,
            // the root gets a null AST.
            automaton = a;
            expect("{");
            // An element beginning with "state" is parsed as a state, and anything else as a
            // transition. At end of file token is null, which is not "}", so transition() fails
            // with "name expected at end of file".
            while (!"}".equals(token)) {
                automaton.addChild("state".equals(token) ? state() : transition());
            }
            // Consumes "}" so that previousEnd becomes the brace's end, which closes the
            // automaton's range.
            next();
            automaton.set_SourcePositionEnd(previousEnd);
            // Any token after the closing brace is a fatal error, even though the automaton is
            // already complete.
            if (token != null)
                throw error("end of file expected");
        } catch (RecognitionException e) {
            reports.add(new ProblemReport(ProblemReport.Type.FATALERROR, e.getErrorMessage(),
                    e.getLine(), e.getColumn()));
        }
        DSLRoot<ASTAutomaton> root = new DSLRoot<ASTAutomaton>(filename, text, automaton);
        for (ProblemReport r : reports)
            root.getErrorDelegator().add(r);
        root.setLanguage(new SourcePosition(1, 1), AutomatonFragmentHandler.LANGUAGE);
        PrettyPrinter printer = new PrettyPrinter();
        printer.addConcretePrettyPrinter(new AutomatonPrettyPrinter());
        root.setPrettyprinter(printer);
        return root;
    }
    
    @Override
    public List<ProblemReport> getProblemReports() {
        return reports;
    }
    
    protected ASTState state() throws RecognitionException {
        ASTState s = begin(new ASTState());
        // Skips the "state" keyword, which the caller has already checked.
        next();
        s.setName(name());
        expect(";");
        // previousEnd is now the end of ";", so the node spans the whole "state A;".
        s.set_SourcePositionEnd(previousEnd);
        return s;
    }
    
    protected ASTTransition transition() throws RecognitionException {
        ASTTransition t = begin(new ASTTransition());
        // The source and target names become children 0 and 1, the order that ASTTransition's
        // getters read.
        t.addChild(reference());
        expect("->");
        t.addChild(reference());
        expect(";");
        t.set_SourcePositionEnd(previousEnd);
        return t;
    }
    
    protected ASTName reference() throws RecognitionException {
        ASTName n = begin(new ASTName());
        n.setName(name());
        // name() has just moved past the name, so previousEnd is the name's end.
        n.set_SourcePositionEnd(previousEnd);
        return n;
    }
    
    /**
     * The node starts at the current token and takes the comments before it.
     */
    protected <T extends ASTNode> T begin(T node) {
        // start belongs to the current token, so begin must be called before the node's first
        // token is consumed.
        node.set_SourcePositionStart(start);
        node.get_PreComments().addAll(comments);
        // Clearing gives each comment to exactly one node. In a transition the comments go to the
        // ASTTransition and not to its first ASTName, which starts at the same token.
        comments.clear();
        return node;
    }
    
    protected String name() throws RecognitionException {
        // A name is any token that starts with a Java identifier start character. Keywords are not
        // excluded here.
        if (token == null || !Character.isJavaIdentifierStart(token.charAt(0)))
            throw error("name expected");
        String name = token;
        next();
        return name;
    }
    
    protected void expect(String expected) throws RecognitionException {
        if (!expected.equals(token))
            throw error("'" + expected + "' expected");
        next();
    }
    
    protected RecognitionException error(String message) {
        // The position is the offending token's start. For example, "';' expected, found '}'" is
        // reported at the "}".
        return new RecognitionException(message
                + (token == null ? " at end of file" : ", found '" + token + "'"),
                start.getLine(), start.getColumn());
    }
    
    /**
     * Reads the next token: a name, "->" or any other single character.
     */
    protected void next() throws RecognitionException {
        // Remembers where the token being replaced ended, before scanning moves on.
        previousEnd = end;
        // Comments that no node took are dropped here. For example, a comment between a name and
        // ";" is lost.
        comments.clear();
        while (pos < text.length()) {
            if (Character.isWhitespace(text.charAt(pos))) {
                advance(1);
            }
            else if (text.startsWith("//", pos)) {
                // A line comment ends before its newline, which the whitespace branch then
                // consumes. Without a newline it runs to the end of the text.
                int e = text.indexOf('\n', pos);
                comment(e < 0 ? text.length() : e);
            }
            else if (text.startsWith("/*", pos)) {
                int e = text.indexOf("*/", pos + 2);
                if (e < 0)
                    throw new RecognitionException("unclosed comment", line, column);
                comment(e + 2);
            }
            else {
                break;
            }
        }
        // start is taken after the skipping, so it points at the token itself. At end of file it
        // is the position just after the text.
        start = new SourcePosition(line, column);
        token = null;
        if (pos < text.length()) {
            // Any other character is a one-character token, so "{", ";" and "}" each stand alone,
            // and a "-" not followed by ">" is a token of its own.
            int e = pos + 1;
            if (Character.isJavaIdentifierStart(text.charAt(pos))) {
                // For example, "Open1;" reads "Open1" and stops at ";".
                while (e < text.length() && Character.isJavaIdentifierPart(text.charAt(e)))
                    e++;
            }
            else if (text.startsWith("->", pos)) {
                e = pos + 2;
            }
            token = text.substring(pos, e);
            advance(e - pos);
        }
        end = new SourcePosition(line, column);
    }
    
    protected void comment(int endOfComment) {
        // The comment keeps its delimiters and records where it starts.
        Comment c = new Comment(text.substring(pos, endOfComment), new SourcePosition(line, column));
        advance(endOfComment - pos);
        comments.add(c);
    }
    
    protected void advance(int n) {
        for (; n > 0; n--, pos++) {
            if (text.charAt(pos) == '\n') {
                line++;
                column = 1;
            }
            else {
                column++;
            }
        }
    }
}
