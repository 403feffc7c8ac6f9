package abstractTextEditor.editor.texthover;

import abstractTextEditor.editor.AbstractTextEditor;

import mc.ast.ASTNode;
import mc.ast.SourcePosition;
import mc.ast.Visitor;

import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.IRegion;
import org.eclipse.jface.text.ITextHover;
import org.eclipse.jface.text.ITextHoverExtension2;
import org.eclipse.jface.text.ITextViewer;
import org.eclipse.jface.text.Region;

/**
 * Hover support for AST-based editors. The hover region is widened to the identifier under the
 * mouse, and subclasses build the text for that region.
 */
public abstract class AbstractMCTextHoverProvider implements ITextHover,
		ITextHoverExtension2 {
	
	/** the parent editor */
	protected AbstractTextEditor editor;
	
	public AbstractMCTextHoverProvider(AbstractTextEditor editor) {
		this.editor = editor;
	}
	
	/**
	 * @return the editor
	 */
	public AbstractTextEditor getEditor() {
		return this.editor;
	}
	
	/**
	 * Implement this to create the hover info text
	 * 
	 * @param textViewer
	 * @param region
	 * @return
	 */
	public abstract String getHoverInfo(ITextViewer textViewer, IRegion region);
	
	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.jface.text.ITextHover#getHoverRegion(org.eclipse.jface.text.ITextViewer,
	 *      int)
	 */
	public IRegion getHoverRegion(ITextViewer textViewer, int offset) {
		// The zero-length region at the mouse offset is widened to the whole identifier around it.
		return this.getSurroundingStringRegion(new Region(offset, 0));
	}
	
	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * org.eclipse.jface.text.ITextHoverExtension2#getHoverInfo2(org.eclipse
	 * .jface.text.ITextViewer, org.eclipse.jface.text.IRegion)
	 */
	public Object getHoverInfo2(ITextViewer textViewer, IRegion region) {
		// The hover info is always the String produced by getHoverInfo.
		return getHoverInfo(textViewer, region);
	}
	
	/**
	 * This will determine the bigger region on positive word boundaries that
	 * includes the given region. The result region is then returned.
	 * 
	 * @param r
	 * @return
	 */
	protected IRegion getSurroundingStringRegion(IRegion r) {
		String s = editor.getText();
		int start = r.getOffset();
		
		int length = 0;
		
		// An empty text has no word to widen to.
		if (s.length() == 0) {
			return new Region(0, 0);
		}
		
		// determine new start
		if (start >= s.length()) {
			start = s.length() - 1;
		}
		
		// Example: in "foo bar" with offset 5, start walks back past 'a' and 'b' to the space at
		// 3, and the increment below makes it 4. End walks forward to 7, so the region is (4, 3),
		// which is "bar".
		char c = s.charAt(start);
		// go to the word start
		while (Character.isJavaIdentifierPart(c)) {
			start--;
			// This stops before charAt(-1) when the word begins at offset 0, and the increment
			// then yields 0.
			if (start < 0) {
				break;
			}
			c = s.charAt(start);
		}
		
		// the loop stops one position before the word start
		start++;
		
		// determine length
		int end = r.getOffset() + r.getLength();
		if (end >= s.length()) {
			end = s.length() - 1;
		}
		
		c = s.charAt(end);
		// go to the word end
		while (Character.isJavaIdentifierPart(c)) {
			end++;
			// end is exclusive, so it may equal the text length.
			if (end >= s.length()) {
				break;
			}
			c = s.charAt(end);
		}
		
		// determine length finally
		length = end - start;
		// Off a word, for example at offset 3 in "foo bar", start becomes 4 while end stays 3. The
		// length is clamped so that an empty region (4, 0) is returned.
		if (length < 0) {
			length = 0;
		}
		
		return new Region(start, length);
	}
	
	/**
	 * Determines what AST node surrounds the specified region. If no such node
	 * exists, returns null.
	 * 
	 * @param root
	 * @param r
	 * @return
	 */
	protected ASTNode getSurroundingNode(ASTNode root, IRegion r) {
		if (r == null) {
			return null;
		}
		
		// root must be non-null. The result is the last visited node covering the whole region, or
		// the first node with positions if no later node covers it.
		SurroundingVisitor v = new SurroundingVisitor(r);
		root.traverse(v);
		
		return v.getNode();
	}
	
	/**
	 * Gets the document text of a specified region. Returns null if this is not
	 * possible.
	 * 
	 * @param viewer
	 * @param r
	 * @return
	 */
	protected String getRegionText(ITextViewer viewer, IRegion r) {
		if (r == null) {
			return null;
		}
		
		try {
			// A region outside the document gives null instead of an exception.
			return viewer.getDocument().get(r.getOffset(), r.getLength());
		}
		catch (BadLocationException e) {}
		
		return null;
	}
	
	class SurroundingVisitor extends Visitor {
		
		protected IRegion r;
		protected ASTNode node = null;
		
		protected String text;
		protected int startBefore;
		protected int endBehind;
		protected int start;
		protected int end;
		protected boolean traverseChildren = true;
		
		/**
		 * @param r
		 */
		public SurroundingVisitor(IRegion r) {
			super();
			this.r = r;
			this.text = editor.getText();
			this.start = r.getOffset();
			this.end = r.getOffset() + r.getLength();
		}
		
		/* (non-Javadoc)
		 * @see mc.ast.Visitor#addClient(java.lang.Object)
		 */
		public void addClient(Object client) {
			
		}
		
		/* (non-Javadoc)
		 * @see mc.ast.Visitor#endVisit(mc.ast.ASTNode)
		 */
		public void endVisit(ASTNode n) {
			
		}
		
		/**
		 * @return the node
		 */
		public ASTNode getNode() {
			return this.node;
		}
		
		/* (non-Javadoc)
		 * @see mc.ast.Visitor#startVisit(mc.ast.ASTNode)
		 */
		public void startVisit(ASTNode node) {
			// The flag set by the preceding visit call decides whether this node is descended
			// into.
			if (node != null) {
				if (this.traverseChildren) {
					node.traverse(this);
				}
			}
		}
		
		/* (non-Javadoc)
		 * @see mc.ast.Visitor#visit(mc.ast.ASTNode)
		 */
		public void visit(ASTNode n) {
			
			// enable children traversal
			this.traverseChildren = true;
			
			// Nodes without both positions never become the candidate. The flag stays true, so
			// their children are still searched.
			if (n.get_SourcePositionStart() == null
					|| n.get_SourcePositionEnd() == null) {
				return;
			}
			
			// if node is empty, just take the new one
			if (this.node == null) {
				this.node = n;
				this.startBefore = getOffSet(n.get_SourcePositionStart());
				this.endBehind = getOffSet(n.get_SourcePositionEnd());
			}
			else {
				int nstartBefore = getOffSet(n.get_SourcePositionStart());
				int nendBehind = getOffSet(n.get_SourcePositionEnd());
				
				// if node is not inside, don't traverse children
				if (nstartBefore < this.startBefore
						|| nendBehind > this.endBehind) {
					this.traverseChildren = false;
				}
				
				// set node if this one completely covers the range
				if (nstartBefore <= this.start && nendBehind >= this.end) {
					this.node = n;
					this.startBefore = nstartBefore;
					this.endBehind = nendBehind;
				}
			}
		}
	}
	
	/**
	 * Gets the offset of a source position in this editor.
	 * 
	 * @param pos
	 * @return
	 */
	protected int getOffSet(SourcePosition pos) {
		String text = editor.getText();
		
		// Each call splits the whole editor text again, and visit calls this twice per positioned
		// node.
		String[] lines = text.split("\n");
		int ret = 0;
		int line = pos.getLine();
		int column = pos.getColumn();
		
		// Lines past the end of the text add nothing.
		for (int i = 0; i < line - 1 && i < lines.length; i++) {
			String currentLine = lines[i];
			ret += currentLine.length() + 1; // don't forget trailing '\n'
		}
		// Lines and columns are 1-based. In "ab\ncd", line 2 column 2 gives 3 + 1 = 4, which is
		// the 'd'. A '\r' before '\n' stays in the line length and is counted.
		ret += column - 1; // subtract one because of colum==1 for first char in
		// line!
		
		return ret;
	}
	
}
