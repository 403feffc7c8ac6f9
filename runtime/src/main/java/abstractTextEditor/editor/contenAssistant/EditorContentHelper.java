/*
 * Static helpers for content assist that read the text around a caret offset, map AST source
 * positions to offsets and prepare proposal lists. Most text readers step backward or forward one
 * character at a time from the offset until they meet a char from defaultLineDelimiters or
 * defaultWordDelimiters. Those two shared public arrays therefore decide what counts as a line or
 * a word for every such method. getOffSet turns a line/column SourcePosition into a document
 * offset and underlies getCurrentNode and getUnderline. The proposal helpers filter by prefix, set
 * replacement ranges on the proposal objects themselves and sort them by display string.
 */
package abstractTextEditor.editor.contenAssistant;

import abstractTextEditor.editor.Segment;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mc.DSLRoot;
import mc.MCG;
import mc.MultiHashMap;
import mc.ast.ASTCList;
import mc.ast.ASTNode;
import mc.ast.SourcePosition;

import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.Document;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.IRegion;
import org.eclipse.jface.text.ITextViewer;
import org.eclipse.jface.text.Region;
import org.eclipse.jface.text.templates.TemplateProposal;
import org.eclipse.swt.graphics.Image;

public class EditorContentHelper {
       
	/**
	 * Statement and block boundaries used by the line readers; a "line" here is delimiter-bounded
	 * text, not a document line, so it can span several newlines.
	 */
	public static char[] defaultLineDelimiters = new char[] { ';', '{', '}'};
	/**
	 * Word boundaries for getLastCharacters and getLastRealPrefix; '\r', '.' and ')' are not among
	 * them, so they stay inside a word.
	 */
	public static char[] defaultWordDelimiters = new char[] { ' ', '\n','\t', '[', '('};

	public static String getCurrentLine(IDocument doc, int offset) {
		try {
			if (doc.getLineOfOffset(offset) == 0){
				return doc.get(0, offset);
			}
		} catch (BadLocationException e) {
			e.printStackTrace();
		}
		for (int n = offset - 1; n >= 0; n--) {
			try {
				char c = doc.getChar(n);
				for (int i = 0; i < defaultLineDelimiters.length; i++) {
					if (c == defaultLineDelimiters[i])
						return doc.get(n + 1, offset - n - 1);
				}
			} catch (BadLocationException e) {
				e.printStackTrace();
			}
		}		
		return "";
	}	
	
	/**
	 * Returns the word just before offset, bounded by the nearest word delimiter; "foo(ba" at
	 * offset 6 stops at '(' and gives "ba". Returns "" if the delimiter sits directly before
	 * offset or none exists, even when a word starts at index 0.
	 */
	public static String getLastCharacters(IDocument doc, int offset) {
		for (int n = offset - 1; n >= 0; n--) {
			try {
				char c = doc.getChar(n);
				for (int i = 0; i < defaultWordDelimiters.length; i++) {
					if (c == defaultWordDelimiters[i])
						return doc.get(n + 1, offset - n -1);
				}
			} catch (BadLocationException e) {
				e.printStackTrace();
			}
		}
		return "";
	}	
	
	/**
	 * Like getLastCharacters, but when the word found is empty or ends with a line delimiter it
	 * restarts from that delimiter's position, so trailing blanks are skipped. Example: "foo bar "
	 * at offset 8 finds "" at the space at 7, recurses from 7 and returns "bar".
	 */
	public static String getLastRealPrefix(IDocument document, int offset) {
		String prefix = "";
		for (int n = offset - 1; n >= 0; n--) {
			try {
				char c = document.getChar(n);
				for (int i = 0; i < defaultWordDelimiters.length; i++) {
					if (c == defaultWordDelimiters[i]){
						prefix = document.get(n + 1, offset - n -1);
						if (isRealPrefix(prefix)){
							return prefix;
						}else{
							return getLastRealPrefix(document, n);
						}
					}
				}
			} catch (BadLocationException e) {
				e.printStackTrace();
			}
		}
		return "";
	}
	
	
	/**
	 * Returns 0 when offset is 0 or out of range, since getChar then throws.
	 */
	public static char getLastChar(IDocument doc, int offset) {
		try {
			return doc.getChar(offset-1);
		} catch (BadLocationException e) {
			e.printStackTrace();
		}
		return 0;		
	}	
	
	
	
	/**
	 * Keeps the part after the last dot: "a.b.C" gives "C"; a name without dots is returned
	 * unchanged.
	 */
	public static String getTrivialName(String Qualifiedname){
		if (Qualifiedname.lastIndexOf(".") >= 0){
			return Qualifiedname.substring(Qualifiedname.lastIndexOf(".") + 1);
		}else
			return Qualifiedname;
			
	}
	
	/**
	 * Counts leading tab characters only; a leading space stops the count, so "\t  \tx" gives 1.
	 */
	public static int getLineIndent(String currentLine) {
		int indent = 0;
        for (int i = 0; i < currentLine.length(); i++ ) {
          if (currentLine.charAt(i) != '\t') {
        	  break; 
          }
          indent++;
        }
		return indent;
	}
	
	/**
	 * Finds the nearest line delimiter before offset and returns, via getCurrentLine, the
	 * delimiter-bounded text ending just before it. Example: "\na;b;c" at offset 6 finds ';' at 4,
	 * then scans back to ';' at 2 and returns "b".
	 */
	public static String getLastLine(IDocument doc, int offset) {
		for (int n = offset - 1; n >= 0; n--) {
			try {
				char c = doc.getChar(n);
				for (int i = 0; i < defaultLineDelimiters.length; i++) {
					if (c == defaultLineDelimiters[i])
						return getCurrentLine(doc, n);
				}
			} catch (BadLocationException e) {
				e.printStackTrace();
			}
		}
		return "";
	}	
	

	
	/**
	 * Scans forward from offset, inclusive, to the first line delimiter and returns the
	 * delimiter-bounded text ending before it. Example: "\nx;ab;" from offset 3 stops at ';' at 5
	 * and returns "ab".
	 */
	public static String getNextLine(IDocument doc, int offset) {
		int endOfNextLine = doc.getLength()-1;
		for (int n = offset; n <= doc.getLength()-1; n++) {
			try {
				char c = doc.getChar(n);
				for (int i = 0; i < defaultLineDelimiters.length; i++) {
					if (c == defaultLineDelimiters[i]){
						return getCurrentLine(doc, n);						
					}
				}
			} catch (BadLocationException e) {
				e.printStackTrace();
			}
		}
		// With no delimiter at or after offset, reads the text ending before the document's last
		// index.
		return getCurrentLine(doc, endOfNextLine);		
	}		
	

	/**
	 * A prefix is real when it is non-empty and does not end with ';', '{' or '}'; "x;" is not
	 * real, "x" is.
	 */
	public static boolean isRealPrefix(String prefix) {
		if (prefix.length() == 0){
			return false;
		}
		char lastChar = prefix.charAt(prefix.length()-1);
		for (int i = 0; i < defaultLineDelimiters.length; i++) {
			if (lastChar == defaultLineDelimiters[i])
				return false;
		}
		return true;
		
	}
	
	/**
	 * Besides brackets and both quote kinds, '<' also counts as opening.
	 */
	public static boolean isOpeningBracketOrQuote(char lastChar) {
		if (lastChar == '('){
			return true;
		} else if (lastChar == '['){
			return true;
		} else if (lastChar == '{'){
			return true;
		} else if (lastChar == '"'){
			return true;
		} else if (lastChar == '\''){
			return true;
		} else if (lastChar == '<'){
			return true;
		}
	return false;
	}	
	
	public static int getOffSet(SourcePosition pos, String documentContent){
		String lines[] = documentContent.split("\n");
		int ret = 0;
		int line = pos.getLine();
		int column = pos.getColumn();
		String currentLine;
		for (int i = 0; i < line - 1; i++){
			if (i < lines.length){
				currentLine = lines[i];
				ret = ret + currentLine.length() + 1;
			}else break;
		}
		ret = ret + column - 1;
		return (ret);
	}
	
	/**
	 * Searches nodemap for the current node. Decreases the offset character by character
	 * until it finds an entry in the map. 
	 * A node is returned if its source position still contains the offset.
	 */
	public static ASTNode getCurrentNode(int offset, MultiHashMap <Integer, ASTNode> nodeMap, IDocument document){
		List<ASTNode> nodes = null;
		ASTNode node = null;
		int i = offset;
		
		// Walks i down from offset until nodeMap yields a list, giving the nearest key at or
		// before offset; once i drops below 0 it stops with nodes still null.
		while (true){
			if (i < 0 || nodes != null){
				break;
			}else{
				nodes = nodeMap.get(new Integer(i));
				i--;
			}
		}
		
		 // ensures that the node is located somewhere before the offset
		if (nodes == null){
			return null;
		}else{
			// Starts from the last node registered under that key.
			node = nodes.get(nodes.size()-1);
		}

		// searches for the SourcePosition that will include the offset
		while (true){	
			int begin = 0;
			int end = 0;
				if (node == null){
					break;
				}
				else if (node instanceof ASTCList){
					node = node.get_Parent();
				}else{
					begin = getOffSet(node.get_SourcePositionStart(), document.get());
					end = begin; // dirty fix in case endposition is undefined	
				
					// Without an end position the range shrinks to the start offset, so only
					// offset == begin matches.
					if (node.get_SourcePositionEnd() != null){
						end = getOffSet(node.get_SourcePositionEnd(),document.get());
					}				
					// A node starting after offset cannot contain it, and its ancestors are not
					// tried, so the result is null.
					if (begin > offset){
						node = null;
						break;
					}				 
					if (offset <= end){
						break;
					}
					// Otherwise climbs to the parent; reaching a null parent also ends with null.
					node = node.get_Parent();
				}
		}	
		return node;
	}
	
		
	/**
	 * Expects segments sorted by offset and returns the last one starting strictly before offset.
	 * Example: starts 0, 10, 20 with offset 15 return the second; offset 10 returns the first;
	 * offset 0 returns null because no segment starts before it.
	 */
	public static Segment getCurrentSegment(int offset, Segment[] segments){
		if ((segments == null) || (segments.length == 0)){
			return null;
		}else {		
			for (int i = 0; i < segments.length; i++){
				if (segments[i].getPosition().getOffset() < offset){	
					if (i == segments.length-1){ // last segment
						return segments[i];
					}
					else{
						continue;
					}
				}
				else if (i > 0){
					return segments[i-1];
				}
				else{ // offset < first segment
					return null;
				}
			}
		}
		return null;	
	}
	/**
	 * Sorts in place by display string, ignoring case.
	 */
	public static void sortCompletionProposals(List<MCCompletionProposal> filteredProposals) {
		Collections.sort(filteredProposals, new Comparator<MCCompletionProposal>() {
			@Override
			public int compare(MCCompletionProposal cp1, MCCompletionProposal cp2) {
				return cp1.getDisplayString().compareToIgnoreCase(cp2.getDisplayString());
			}
		});		
	}
	
	/**
	 * Same case-insensitive ordering for template proposals.
	 */
	public static void sortTemplateProposals(List<TemplateProposal> filteredProposals) {
		Collections.sort(filteredProposals, new Comparator<TemplateProposal>() {
			@Override
			public int compare(TemplateProposal cp1, TemplateProposal cp2) {
				return cp1.getDisplayString().compareToIgnoreCase(cp2.getDisplayString());
			}
		});		
	}	
	
	/**
	 * 
	 * @param allPosibilities
	 * @param prefix
	 * @param offset where the cursor is located.
	 * @return
	 */
	public static List<MCCompletionProposal> extractProposalsWithPrefix(Collection<MCCompletionProposal> allPosibilities, String prefix, int offset) {
		List<MCCompletionProposal> list = new ArrayList<MCCompletionProposal>();
		
		String prefixLow = prefix.toLowerCase();
		boolean isRealPrefix = isRealPrefix(prefix);
		
		// The proposals are changed in place, so the objects in allPosibilities carry the new
		// replacement ranges too.
		for (MCCompletionProposal p : allPosibilities) {
			String pString = p.getReplacementString().toLowerCase();
			// Matching ignores case, and an empty prefix matches every proposal. Example: prefix
			// "Cl" at offset 50 makes "Class" replace offset 48, length 2.
			if (pString.startsWith(prefixLow)){
				// the current prefix is replaced with the full trivial CompletionProposal name
				p.setReplacementOffset(offset - prefix.length());
				p.setReplacementLength(prefix.length());
				list.add(p);
			} else {
				// without a real prefix every proposal is inserted at the offset.
				if (!isRealPrefix){
					p.setReplacementOffset(offset);
					p.setReplacementLength(0);
					// set the cursor to the end of the trivial CompletionProposal name.
					p.setCursorPosition(p.getReplacementString().length());
					list.add(p);
				}
			}
		}
		return list;
	}

	public static List<MCCompletionProposal> extractProposalsWithPrefixAndSort(
			Collection<MCCompletionProposal> allPosibilities, String prefix, int currentOffset) {
		List<MCCompletionProposal> list = extractProposalsWithPrefix(allPosibilities, prefix, currentOffset);
		sortCompletionProposals(list);
		return list;
	}

	public static List<MCCompletionProposal> createKeywordCompletionProposals(ITextViewer viewer,
			List<MCCompletionProposal> keyWordProposals, String prefix, int currentOffset, Image image) {
		// Keyed by replacement string, so of proposals sharing a replacement only the last is
		// kept; each gets the image first.
		Map<String, MCCompletionProposal> proposals = new HashMap<String, MCCompletionProposal>();
		
		for (MCCompletionProposal prop : keyWordProposals){
			prop.setImage(image);
			proposals.put(prop.getReplacementString(), prop);
		}		
		
		return extractProposalsWithPrefixAndSort(proposals.values(), prefix, currentOffset);
	}
	
	/**
	 * Gets a region information on a certain DSL element of a document.
	 * 
	 * Used in e.g. for prompting quickfixes and for determing current region when invoking
	 * i.e. an SourceEditor on an model element.
	 *  
	 *  DEPENDENCIES: single line sourceposition.
	 *  
	 *  
	 * @param pos the sourceposition of the element. Is needed for determining selected line.
	 * @param elementName the name or denotation of selected element.
	 * @param root the root of the document
	 * @param target boolean if target element or can contain element.
	 * @param currentCursorPos the position of the current cursor in a document.
	 * @return
	 */
	public static IRegion getUnderline(SourcePosition pos, String elementName, DSLRoot<?> root, boolean target, int currentCursorPos)
	{		
		if (root == null){
			return null;
		}
		else if (pos == null){
			return null;
		}else {
			// Offsets are computed against a new Document built from root's content, not the
			// editor's document.
			IDocument content = new Document(root.getContent());
			IRegion lineInfo = null;
			String line = null;
			int start = 0;
			
			start = getOffSet(pos, content.get());
			try {
				// Only the single document line containing pos is searched; its line information
				// excludes the delimiter.
				lineInfo = content.getLineInformationOfOffset(start);
				line = content.get(lineInfo.getOffset(), lineInfo.getLength());
				int ctr = 0;
				String part = line;
				// Counts occurrences of elementName by cutting the text after each hit; at most
				// line.length() hits are counted.
				for (int i = 0; i < line.length(); i++) {
					if (part.contains(elementName)) {
						ctr++;
						part = part.substring(part.indexOf(elementName) + elementName.length(), part.length());
					}
				}
				// With exactly one occurrence and target false, a cursor outside that occurrence
				// yields no region.
				if ((ctr == 1) && (target == false)){
					start = lineInfo.getOffset() + line.indexOf(elementName);
					if (currentCursorPos < start || currentCursorPos > start + elementName.length()) {
						return null;
					}			
				}
				start = lineInfo.getOffset() + line.indexOf(elementName);
				int firstindex = line.indexOf(elementName);
				int counter = 0;					
				// Steps through occurrences until one spans the cursor, both ends inclusive. When
				// indexOf returns -1 the next search restarts from 0, so the scan cycles; the
				// counter stops it after 51 passes. Example: line "a foo b foo" at offset 100 with
				// cursor 109 moves start from 102 to 108, giving Region(108, 3).
				while (currentCursorPos < start || currentCursorPos > start + elementName.length()) {

					start = lineInfo.getOffset() + line.indexOf(elementName, firstindex + 1);
					firstindex = line.indexOf(elementName, firstindex + 1);
					if (++counter > 50){
						break;
					}
				}
				
				// If no occurrence spans the cursor, falls back to the last occurrence when the
				// cursor lies before start, or the first when after.
				if (currentCursorPos < start) {
					start = lineInfo.getOffset() + line.lastIndexOf(elementName);
				}
				else if (currentCursorPos > start + elementName.length()) {
					start = lineInfo.getOffset() + line.indexOf(elementName);
				}
				
				return new Region(start, elementName.length());
			} catch (BadLocationException e) {			
				// Out-of-range positions are reported to root's error delegator rather than
				// thrown.
				root.getErrorDelegator().addError("0xA0564 location doesnt exist/ offset out of range");
				return null;
			}
		}
	}
	

	
	/**
	 * Both ends are inclusive, so offset + length, just past the region, still counts.
	 */
	public static boolean isOffsetInRegion(IRegion region, int offset){
		if ((offset >= region.getOffset()) &&
			(offset <= region.getOffset() + region.getLength())){
			return true;
		}else{
			return false;
		}
	}

	
	/**
	 * Uses the delimiter-bounded text before offset, not the document line; keywords match as
	 * plain substrings, so "if" also matches "elif".
	 */
	public static boolean currentLineContainsKeywords(IDocument doc, int offset, List<String> keywords){
		String currentLine = getCurrentLine(doc, offset);
		for (String string : keywords){
			if (currentLine.contains(string)){
				return true;
			}
		}
		return false;
	}
	
	public static boolean currentLineContainsKeywordsBeforeOffset(IDocument doc, int offset, List<String> keywords){
		// The document line's text before offset, which the cut below measures from lineStart.
		String currentLine = getLineStart(doc, offset);
		int lineStart = 0;
		try {
			lineStart = doc.getLineOffset(doc.getLineOfOffset(offset));
		} catch (BadLocationException e1) {
			MCG.addError("0xA0910 location doesnt exist/ offset out of range");
		}
		if ((lineStart > 0) && (lineStart < doc.getLength())){
			currentLine = currentLine.substring(0, (offset - lineStart));			
		}else{
			return false;
		}
		for (String string : keywords){
			if (currentLine.contains(string)){
				return true;
			}
		}
		return false;
	}		
	
	public static boolean currentLineContainsKeywordsAfterOffset(IDocument doc, int offset, List<String> keywords){
		// The whole document line, which the cut below measures from lineStart.
		String currentLine = "";
		int lineStart = 0;
		try {
			lineStart = doc.getLineOffset(doc.getLineOfOffset(offset));
			// getLineLength includes the line's delimiter, so the searched text may end with it.
			currentLine = doc.get(lineStart, doc.getLineLength(doc.getLineOfOffset(offset)));
		} catch (BadLocationException e1) {
			MCG.addError("0xA0911 location doesnt exist/ offset out of range");
		}
		if ((lineStart > 0) && (lineStart < doc.getLength()) && ((offset - lineStart) >= 0)){
			if ((offset - lineStart) < currentLine.length()){
				currentLine = currentLine.substring((offset - lineStart), currentLine.length() );
		}else{
			return false;
		}
	}else{
		return false;
	}	
		for (String string : keywords){
			if (currentLine.contains(string)){
				return true;
			}
		}
		return false;
	}	
	
	public static boolean nextLineContainsKeyword(IDocument doc, int offset, List<String> keywords){
		// Checks the delimiter-bounded text returned by getNextLine, not the next document line.
		String nextLine = getNextLine(doc, offset);
		for (String string : keywords){
			if (nextLine.contains(string)){
				return true;
			}
		}
		return false;
	}
	
	
	/**
	 * Collects the keywords contained in the last lines before the offset. All keywords of
	 * these lines are returned, not only the first one found.
	 */
	public static List<String> getActiveKeywords(IDocument doc, int offset, int lastLines, List<String> keywords) {
		ArrayList<String> result = new ArrayList<String>();
		// lastLines sizes the array, so it must not be negative; zero yields an empty result.
		String prevLines[] = new String[lastLines];
		int currentLineNumber = 0;
		try {
			currentLineNumber = doc.getLineOfOffset(offset);
			for (int i = 0; i < prevLines.length; i++){
				// Each entry is getCurrentLine at the start of line currentLineNumber - i, i.e.
				// the delimiter-bounded text ending where that line begins. Once the line number
				// drops below 0 the lookup throws, and the remaining entries stay null and are
				// skipped.
				prevLines[i] = getCurrentLine(doc, doc.getLineOffset(currentLineNumber - i));
			}				
		} catch (BadLocationException e1) {
			MCG.addError("0xA0912 location doesnt exist/ offset out of range");
		}
		for (String string : prevLines){
			if (string == null){
				continue;
			}
			for (String kw : keywords){
				// A keyword found in several entries is added once per entry, so the result can
				// hold duplicates.
				if (string.contains(kw)){
					result.add(kw);
				}
			}
		}
		return result;
	}
	
	/**
	 * Returns the text from the start of offset's document line up to offset, or null when offset
	 * is out of range.
	 */
	public static String getLineStart(IDocument doc, int offset) {
		String result = null;
		int lineNr;
		try {
			lineNr = doc.getLineOfOffset(offset);
			result = doc.get(doc.getLineInformation(lineNr).getOffset(), offset - doc.getLineInformation(lineNr).getOffset());
		} catch (BadLocationException e) {
			return null;
		}
		return result;
	}
	
}
