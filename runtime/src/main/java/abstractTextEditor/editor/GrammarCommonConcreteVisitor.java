/*
 * Walks an MC AST and turns every node whose exact class has a registered segment handler into an
 * outline Segment, while also collecting folding ranges for node classes listed as foldable. visit
 * builds a segment, sets its category weight and start offset, and attaches it either as a root or
 * as a child of the segment open on the top stack; endVisit pops it, so the two must arrive in
 * matched pairs. A top-level segment opens a fresh stack and therefore always becomes a root, even
 * when nested inside another segment. Results are read with getSegments and getFodingPositions
 * after the walk.
 */
package abstractTextEditor.editor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Stack;

import mc.ast.ASTNode;
import mc.ast.CommonConcreteVisitor;
import mc.ast.SourcePosition;

import org.eclipse.jface.text.Position;

/**
 * Common visitor to construct the outline segments
 */
public class GrammarCommonConcreteVisitor extends CommonConcreteVisitor {

  protected Map<Class<?>, AbstractSegmentHandler<? extends ASTNode>> segmentHandlers = new HashMap<>();
  protected Map<String, CategoryHandler> categoryHandlers = new HashMap<>();
  protected List<Segment> segments = new ArrayList<Segment>();
  /**
   * Stack of stacks: each inner stack holds the chain of currently open segments below one
   * top-level segment; the bottom entry is defaultStack.
   */
  protected Stack<Stack<Segment>> mainStack = new Stack<Stack<Segment>>();
  protected Stack<Segment> defaultStack = new Stack<Segment>();
  protected Set<Class<?>> foldings = new HashSet<>();
  protected List<Position> foldablePositions = new ArrayList<>();
  private String[] lines;

  public GrammarCommonConcreteVisitor(
      Map<Class<?>, AbstractSegmentHandler<? extends ASTNode>> segmentHandlers,
      String text, Set<Class<?>> foldables,
      Map<String, CategoryHandler> categoryHandlers) {
    mainStack.push(defaultStack);
    this.segmentHandlers = segmentHandlers;
    // Lines are kept so getOffSet can turn line and column into a document offset.
    lines = text.split("\n");
    foldings.addAll(foldables);
    this.categoryHandlers = categoryHandlers;
  }

  @Override
  public void visit(ASTNode node) {
    // Lookup uses the node's exact runtime class, so subclasses of a registered class get no
    // segment unless registered themselves.
    AbstractSegmentHandler<? extends ASTNode> handler = segmentHandlers.get(node.getClass());
    if (handler != null) {
      Segment segment = handler.handle(node);
      String name = node.getClass().getCanonicalName();
      if (name != null) {
        if (categoryHandlers.containsKey(name)) {
          CategoryHandler categoryHandler = categoryHandlers.get(name);
          segment.setCategory(categoryHandler.getWeight());
        }
        else {
          // Nodes without a category handler get the largest weight, so the sorter places them
          // after every categorized segment.
          segment.setCategory(Integer.MAX_VALUE);
        }
      }
      else {
        segment.setCategory(Integer.MAX_VALUE);
      }
      // Only the start offset is set; the position keeps length zero.
      segment.setPosition(new Position(getOffSet(node.get_SourcePositionStart())));
      if (segment.isTopLevel()) {
        Stack<Segment> stack = new Stack<Segment>();
        // An empty stack makes the size check below treat this segment as a root.
        mainStack.push(stack);
      }
      if (mainStack.peek().size() == 0) {
        segments.add(segment);
      }
      else {
        // Otherwise the segment becomes a child of the innermost open segment.
        mainStack.peek().peek().addChild(segment);
      }
      // The segment stays open so that segments visited before its endVisit become its children.
      mainStack.peek().push(segment);
    }
    // Folding ranges are independent of segments; a node needs only a foldable class and an end
    // position.
    if (foldings.contains(node.getClass()) && node.get_SourcePositionEnd() != null) {
      foldablePositions.add(new Position(getOffSet(node.get_SourcePositionStart()),
          getOffSet(node.get_SourcePositionEnd()) - getOffSet(node.get_SourcePositionStart())));
    }
  }

  public void endVisit(ASTNode node) {
    AbstractSegmentHandler<? extends ASTNode> handler = segmentHandlers.get(node.getClass());
    if (handler != null) {
      // The segment on top belongs to this node because visit pushed it last; a top-level one also
      // closes the stack it opened.
      if (mainStack.peek().peek().isTopLevel()) {
        mainStack.peek().pop();
        mainStack.pop();
      }
      else {
        mainStack.peek().pop();
      }
    }

  }

  public Segment[] getSegments() {
    return segments.toArray(new Segment[segments.size()]);
  }

  public List<Position> getFodingPositions() {
    return foldablePositions;
  }

  /**
   * cater for \r\n line ends
   * 
   * @param pos the source position, may be <code>null</code>
   * @return the character offset of the position in the text
   */
  protected int getOffSet(SourcePosition pos) {
    int ret = 0;
    if (pos != null) {
      int line = pos.getLine();
      int column = pos.getColumn();
      for (int i = 0; i < line - 1; i++) {
        // Lines past the end of the text add nothing instead of throwing.
        if (i < lines.length) {
          String currentLine = lines[i];
          // With \r\n endings split leaves the \r on each line, so length plus one for \n still
          // covers the full line break.
          ret += currentLine.length() + 1;
        }
      }
      ret += column - 1;
    }
    return ret;
  }

}
