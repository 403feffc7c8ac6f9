/*
 * Checks the editor's building blocks without opening an editor. These are the keyword maps of
 * fragment handlers merged over their super-fragments, the visitor that finds the node around a
 * word, the word rule that picks a token by the language in force at an offset, the segment
 * visitor that builds outline roots and folding positions, and the outline sorter. The nested
 * classes Fragment, Surrounding and Handler only expose protected state or fix a result, so each
 * test can drive the library class on inputs it builds itself. Only the sorter test needs an SWT
 * Shell, which it disposes in finally.
 */
package abstractTextEditor.tests;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.eclipse.jface.text.Document;
import org.eclipse.jface.text.Position;
import org.eclipse.jface.text.rules.IRule;
import org.eclipse.jface.text.rules.IToken;
import org.eclipse.jface.text.rules.IWordDetector;
import org.eclipse.jface.text.rules.RuleBasedScanner;
import org.eclipse.jface.text.rules.Token;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.Test;

import abstractTextEditor.editor.AbstractEditorFragmentHandler;
import abstractTextEditor.editor.AbstractSegmentHandler;
import abstractTextEditor.editor.GrammarCommonConcreteVisitor;
import abstractTextEditor.editor.MCWordRule;
import abstractTextEditor.editor.OutlineViewerSorter;
import abstractTextEditor.editor.Segment;
import abstractTextEditor.editor.SurroundingVisitor;
import example.ASTAutomaton;
import example.ASTState;
import example.ASTTransition;
import example.AutomatonParser;
import mc.DSLRoot;
import mc.ast.ASTCNode;
import mc.ast.ASTNode;
import mc.ast.CommonVisitor;
import mc.ast.SourcePosition;

/**
 * The rules the editor jobs rest on.
 */
public class EditorRulesTest {

    /**
     * Fragment gives each handler a fixed language ID and fills its own keywords.
     */
    static class Fragment extends AbstractEditorFragmentHandler {
        final String id;

        Fragment(String id, String... keywords) {
            this.id = id;
            // ownkeywords is the inherited collection; the test fills it directly rather than
            // going through a setter.
            Collections.addAll(ownkeywords, keywords);
        }

        @Override
        public String getLanguageID() {
            return id;
        }
    }

    @Test
    public void fragmentKeywordsJoinTheirSuperFragmentsLanguages() {
        Fragment base = new Fragment("a", "if", "else");
        Fragment sub = new Fragment("b", "if", "then");
        // After this, "if" is owned by both languages, "else" comes only from base and "then" only
        // from sub.
        sub.addSuperEditorFragmentHandler(base);

        // Keys are keywords; values are the IDs of every language that owns the keyword, taken
        // from sub and all of its super-fragments.
        Map<String, ? extends java.util.Collection<String>> keywords = sub.getKeywords();

        assertEquals(Set.of("a", "b"), Set.copyOf(keywords.get("if")));
        assertEquals(Set.of("a", "b"), Set.copyOf(keywords.get("else")));
        assertEquals(Set.of("b"), Set.copyOf(keywords.get("then")));
        // Registering base as a super-fragment of sub leaves base's own map unchanged.
        assertEquals(Set.of("a"), Set.copyOf(base.getKeywords().get("if")));
        // both has no keywords of its own, yet its ID "d" is expected under "if". This shows the
        // handler's language is entered for every keyword inherited from its super-fragments, and
        // that two super-fragments are merged.
        Fragment both = new Fragment("d");
        both.addSuperEditorFragmentHandler(new Fragment("c", "if"));
        both.addSuperEditorFragmentHandler(base);
        assertEquals(Set.of("a", "c", "d"), Set.copyOf(both.getKeywords().get("if")));
    }

    static class Surrounding extends SurroundingVisitor {
        /**
         * Exposes the protected best field that the visitor sets while walking.
         */
        ASTCNode best() {
            return best;
        }
    }

    @Test
    public void surroundingNodeIsTheLastToStartBeforeTheWord() {
        ASTAutomaton ast = new AutomatonParser("f").parse("automaton A {\n  state X;\n}").getAst();
        Surrounding v = new Surrounding();
        v.setStartOfWord(new SourcePosition(3, 1));

        CommonVisitor.run(v, ast);

        assertSame(ast.getElements().get(0), v.best());
    }

    @Test
    public void wordRuleTakesTheTokenOfTheLanguageAtTheOffset() {
        IToken tokenA = new Token("a"), tokenB = new Token("b"), plain = new Token("plain");
        MCWordRule rule = new MCWordRule(new IWordDetector() {
            public boolean isWordStart(char c) { return Character.isLetter(c); }
            public boolean isWordPart(char c) { return Character.isLetter(c); }
        }, plain);
        // The same word "if" is registered twice, once per language, each with its own token.
        rule.addWord("if", "a", tokenA);
        rule.addWord("if", "b", tokenB);
        String text = "if xx if";
        // The root records which language starts at which source position; the rule reads it when
        // matching.
        DSLRoot<ASTCNode> root = new DSLRoot<ASTCNode>("f", text, null);
        root.setLanguage(new SourcePosition(1, 1), "a");
        // Column 4 is offset 3, the start of "xx", so the second "if" at offset 6 falls in
        // language b.
        root.setLanguage(new SourcePosition(1, 4), "b");
        rule.setRoot(root);
        RuleBasedScanner scanner = new RuleBasedScanner();
        scanner.setRules(new IRule[] { rule });
        scanner.setRange(new Document(text), 0, text.length());

        // Without a whitespace rule the scanner returns the single spaces as separate tokens,
        // which the unchecked nextToken calls step over. The word "xx" is not registered and gets
        // the default plain token.
        assertSame(tokenA, scanner.nextToken());
        scanner.nextToken();
        assertSame(plain, scanner.nextToken());
        scanner.nextToken();
        assertSame(tokenB, scanner.nextToken());
    }

    static class Handler extends AbstractSegmentHandler<ASTNode> {
        /**
         * topLevel is copied into every segment this handler creates.
         */
        final boolean topLevel;

        Handler(boolean topLevel) {
            this.topLevel = topLevel;
        }

        @Override
        public Segment handle(ASTNode input) {
            Segment s = new Segment(toString(input));
            s.setTopLevel(topLevel);
            return s;
        }

        @Override
        protected String toString(ASTNode node) {
            // Segments are named after the node's simple class name, so the expected names show
            // which handler built each one.
            return node.getClass().getSimpleName();
        }
    }

    @Test
    public void topLevelSegmentsStartANewRoot() {
        String text = "automaton A {\n  state X;\n  X -> X;\n}";
        ASTAutomaton ast = new AutomatonParser("f").parse(text).getAst();
        Map<Class<?>, AbstractSegmentHandler<? extends ASTNode>> handlers = new HashMap<>();
        handlers.put(ASTAutomaton.class, new Handler(false));
        handlers.put(ASTState.class, new Handler(true));
        handlers.put(ASTTransition.class, new Handler(false));
        // The fourth argument is an empty map, and the final assertion expects the automaton's
        // full span as the first folding position.
        GrammarCommonConcreteVisitor v = new GrammarCommonConcreteVisitor(handlers, text,
                Set.of(ASTAutomaton.class), new HashMap<>());

        CommonVisitor.run(v, ast);

        Segment[] roots = v.getSegments();
        // The state handler marks its segment top-level, so the state becomes a second root
        // instead of a child of the automaton. The transition stays under the automaton.
        assertEquals(2, roots.length);
        assertEquals("ASTAutomaton", roots[0].getName());
        assertEquals("ASTState", roots[1].getName());
        assertEquals("[ASTTransition]", roots[0].getChildren().toString());
        // A segment's position starts where its node's text starts, here at "X -> X".
        assertEquals(text.indexOf("X -> X"), roots[0].getChildren().get(0).getPosition().getOffset());
        // The top-level root is expected to get category Integer.MAX_VALUE.
        assertEquals(Integer.MAX_VALUE, roots[1].getCategory());
        // The folding position spans offset 0 to the end, the full length of the text.
        assertEquals(new Position(0, text.length()), v.getFodingPositions().get(0));
    }

    @Test
    public void sorterSortsByCategoryThenName() {
        Segment b = new Segment("b", new Position(5)), a = new Segment("a", new Position(9)),
                c = new Segment("c", new Position(1));
        b.setCategory(2);
        a.setCategory(2);
        c.setCategory(1);
        // A TreeViewer needs a parent widget, so a Shell is created and disposed in finally even
        // if an assertion fails.
        Shell shell = new Shell();
        try {
            TreeViewer viewer = new TreeViewer(shell);
            OutlineViewerSorter sorter = new OutlineViewerSorter();
            Segment[] segments = { b, a, c };

            // c has the lowest category and comes first. a and b share category 2; b was ahead in
            // the input, so the order a, b shows the names deciding.
            sorter.setSortingAlphabetically(true);
            sorter.sort(viewer, segments);
            assertArrayEquals(new Segment[] { c, a, b }, segments);
        } finally {
            shell.dispose();
        }
    }
}
