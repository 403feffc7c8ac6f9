package abstractTextEditor.semanticAnalysis;

import java.util.ArrayList;

import mc.ProblemReport;
import mc.ast.ASTCNode;
import mc.ast.ConcreteVisitor;
import mc.ast.SourcePosition;

/**
 * The class SemanticAnalyser is meant as a superclass for all language specific
 * SemanticAnalysers.
 * 
 * 
 */
public abstract class SemanticAnalyzer extends ConcreteVisitor {
	/** the source text */
	protected String text;
	
	/**
	 * Checks if an ast is semantically correct.
	 * 
	 * @param ast
	 * @param text
	 */
	public abstract ArrayList<ProblemReport> check(ASTCNode ast, String text);
	
	/**
	 * Gets the offset of a source position in this editor.
	 * 
	 * @param pos
	 * @return
	 */
	protected int getOffSet(SourcePosition pos, String text) {
		int line = pos.getLine();
		int column = pos.getColumn();
		
		return getOffSet(line, column, text);
	}
	
	/**
	 * Gets the offset of a line/column in a text.
	 * 
	 * @param line
	 * @param column
	 * @param text
	 * @return
	 */
	protected int getOffSet(int line, int column, String text) {
		String[] lines = text.split("\n");
		int ret = 0;
		
		for (int i = 0; i < line - 1 && i < lines.length; i++) {
			String currentLine = lines[i];
			ret += currentLine.length() + 1; // don't forget trailing '\n'
		}
		// The same 1-based rule applies here: line 2, column 1 of "ab\ncd" is offset 3. Columns
		// are not checked against the line length.
		ret += column - 1; // subtract one because of colum==1 for first char in
		// line!
		
		return ret;
	}
	
	/**
	 * This method does a selection of two given problemReports (meant as
	 * semantical violations. If more than one such violations appeared we want
	 * to visually mark only a selection of the violations occured. In this case
	 * only the bottom most.
	 * 
	 * @param first
	 *            semantical problem report
	 * @param second
	 *            semantical problem report
	 * @return the higher line number
	 * 
	 */
	protected ProblemReport selectBottomMostSemanticViolation(
			ProblemReport first, ProblemReport second) {
		
		// On an equal line the larger column wins, so (4,2) against (4,7) gives the second. When
		// both line and column are equal, second is returned.
		if (first.getLine() > second.getLine()) {
			return first;
		}
		else if (second.getLine() > first.getLine()) {
			return second;
		}
		else {
			if (first.getColumn() > second.getColumn()) {
				return first;
			}
			else {
				return second;
			}
		}
	}
	
}
