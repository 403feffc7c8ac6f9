/*
 * Holds one content-assist choice whose range and cursor are set at construction and can be moved
 * later with the setters. `apply` writes the string into the document, and `getSelection` places
 * the caret relative to the offset. The replacement string is also the text shown in the list. No
 * extra info or context information is offered, and the image stays null until `setImage` is
 * called.
 */
package abstractTextEditor.editor.contenAssistant;

import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.contentassist.ICompletionProposal;
import org.eclipse.jface.text.contentassist.IContextInformation;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;

/**
 * A proposal that replaces a range of the document with its string and puts the cursor at a
 * position relative to the replacement offset.
 */
public class MCCompletionProposal implements ICompletionProposal 
{
	protected String replacementString;
	protected int replacementOffset;
	protected int replacementLength;
	/**
	 * Counted from `replacementOffset`, not from the start of the document.
	 */
	protected int cursorPosition;
	protected Image image;

	public MCCompletionProposal(String replacementString, int replacementOffset, int replacementLength, int cursorPosition) 
	{
		this.replacementString = replacementString;
		this.replacementOffset = replacementOffset;
		this.replacementLength = replacementLength;
		this.cursorPosition = cursorPosition;
	}

	@Override
	public void apply(IDocument document) {
		try {
			// A `BadLocationException` is only printed, so a range outside the document fails
			// without telling the caller.
			document.replace(replacementOffset, replacementLength, replacementString);
		} catch (BadLocationException e) {
			e.printStackTrace();
		}
	}

	@Override
	public Point getSelection(IDocument document) {
		// Width 0 places a caret and selects nothing. For example, offset 4 and cursor 4 put the
		// caret at 8, right after an inserted "Open".
		return new Point(replacementOffset + cursorPosition, 0);
	}

	@Override
	public String getAdditionalProposalInfo() {
		return null;
	}

	@Override
	public String getDisplayString() {
		return replacementString;
	}

	@Override
	public Image getImage() {
		return image;
	}

	@Override
	public IContextInformation getContextInformation() {
		return null;
	}

	public String getReplacementString() {
		return replacementString;
	}

	public void setReplacementOffset(int replacementOffset) {
		this.replacementOffset = replacementOffset;
	}

	public void setReplacementLength(int replacementLength) {
		this.replacementLength = replacementLength;
	}

	public void setCursorPosition(int cursorPosition) {
		this.cursorPosition = cursorPosition;
	}

	public void setImage(Image image) {
		this.image = image;
	}
}
