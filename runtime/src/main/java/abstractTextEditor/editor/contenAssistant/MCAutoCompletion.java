package abstractTextEditor.editor.contenAssistant;

import abstractTextEditor.editor.AbstractAnnotationFilter;
import abstractTextEditor.editor.AbstractTextEditor;
import abstractTextEditor.editor.contenAssistant.provider.TypeContentProviderClient;

import com.google.common.base.Preconditions;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.common.collect.Sets;

import interfaces2.ISTEntry;
import interfaces2.helper.Pair;
import interfaces2.helper.SymbolTableInterface;

import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;

import mc.DSLRoot;
import mc.ast.ASTNode;
import mc.helper.NameHelper;

import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.IRegion;
import org.eclipse.jface.text.ITextViewer;
import org.eclipse.jface.text.Region;
import org.eclipse.jface.text.templates.DocumentTemplateContext;
import org.eclipse.jface.text.templates.TemplateContext;
import org.eclipse.jface.text.templates.TemplateContextType;

// @formatter:off
/**
 * This class does the generic content-assist and auto-completion mechanism. 
 * 
 * If clients want to add their own proposals they can do this via an {@link AbstractMCProposalClient}
 * providing {@link MCCompletionProposal}s and template proposals.
 * 
 * 
 * Procedure to start the content assist:
 * 
 * 1) create a new auto completion object
 * 2) init: initializes the auto completion object to make it ready for use
 * 3) addClient: add clients to get proposals from those clients. 
 * 4) getCompletionProposals(): get completion proposals
 * 
 * 
 * Keywords for templateproposals and other contentproposals are get from the language handler.
 */
// @formatter:on
public abstract class MCAutoCompletion<T extends MCContext> 
{	
	// Here are the clients to aid the content assistance kept
	protected Map<AbstractMCProposalClient<T, ? extends MCAutoCompletion<T>>, Set<MCContext>> client2context = Maps
			.newHashMap();
	/**
	 * Inverse of client2context. Entries are only ever added, never removed.
	 */
	protected Map<MCContext, Set<AbstractMCProposalClient<T, ? extends MCAutoCompletion<T>>>> context2client = Maps
	.newHashMap();
	
	protected SymbolTableInterface symtab;
	
	// //////////////////////////////////////////////////////////////////////////
	// singular variables
	// //////////////////////////////////////////////////////////////////////////
	/**
	 * List of keywords, possible keywords for this type of document.
	 */
	protected List<String> keywords = Lists.newArrayList();
	/**
	 * The current offset value to insert the templateproposals and resolve template variables.
	 */
	protected int offset;
	/**
	 * The string of the whole current line before the offset, the offset is the position in the document.
	 */
	protected String currentLine;
	/**
	 * the string of the last line before the current line, the offset is the position in the document.
	 */
	protected String lastLine;
	/**
	 * The prefix of a the word under the cursor pointed at the offset.
	 * Special handling is need for languages that allow blank spaces
	 * in the name that is to be handled. IF the language does not allow this
	 * then this variable simply equals the word under the cursor.  
	 */
	protected String prefix;
	/**
	 * The document of the current document
	 */
	protected IDocument document;
	/**
	 * The viewer of the current editor.
	 */
	protected ITextViewer viewer;
	/**
	 * The region of the whole document, starting at 0 with the
	 * length of the complete document.
	 */
	protected Region region;
	protected TemplateContextType contextType;
	/**
	 * The template context with which the auto completion is started
	 */
	protected TemplateContext context;
	/**
	 * The current ast node the offset is contained in. Starts at the
	 * bottom-most ast node on the path from root to a leaf and steps further
	 * up if necessary. It stops as soon as a ast node has been found 
	 * containing the offset.
	 */
	protected ASTNode currentNode;
	/**
	 * The last character before the offset.
	 */
	protected char lastChar;
	
	protected AbstractTextEditor editor;
	protected DSLRoot<?> root;
	
	protected AbstractAnnotationFilter<? extends DSLRoot<?>> annotationFilter;
	
	protected AbstractMCContextAnalyzer<T> contextAnalyzer;
	
	protected TypeContentProviderClient typeClient;
	
	protected String languageID;
	
	/**
	 * languageID must be non-null and non-empty. Keywords are those whose language collection
	 * contains it, in the order of the handler's map.
	 */
	protected MCAutoCompletion(AbstractTextEditor editor, String languageID)
	{
		this.editor = editor;
		this.annotationFilter = editor.getAnnotationFilter();
		
		/*
		 * Get keywords of this document from the EditorLanguageHandler which are
		 * associated with the language id.
		 */
		Preconditions.checkNotNull(languageID);
		Preconditions.checkArgument(!languageID.isEmpty());
		this.languageID = languageID;
		
		Map<String, Collection<String>> kw = editor
				.getEditorLanguageHandler().getLanguageInformations()
				.getKeywordsToLanguage();
		for (Map.Entry<String, Collection<String>> entry : kw.entrySet()) {
			if (entry.getValue().contains(languageID)) {
				keywords.add(entry.getKey());
			}
		}
	}

	
	/**
	 * Must run before the getters or any proposal call. It replaces the document, line, node and
	 * template context on every request.
	 */
	protected void init(ITextViewer viewer, int offset, DSLRoot<?> root, String prefix)
	{
		this.root = root;
		this.symtab = new SymbolTableInterface(root);
		
		this.document = viewer.getDocument();
		this.viewer = viewer;
		this.offset = offset;			
		this.prefix = prefix;
		
		// Get the whole line where the caret is at
		this.currentLine = EditorContentHelper.getCurrentLine(document, offset);

		// Get a region of the whole document
		this.region = new Region(0, document.getLength());

		// Get the context type to set up the context
		this.contextType = new TemplateContextType(
				"TemplateProposal", "TemplateProposal");
		
		lastChar = EditorContentHelper.getLastChar(document, offset);
		currentNode = EditorContentHelper.getCurrentNode(offset,
				annotationFilter.getSourcePositions(), document);
		// prefixLength is the length of the simple name that NameHelper gives, not of the whole
		// prefix.
		int prefixLength = NameHelper.getSimplenameFromComplexname(this.prefix).length();
		
		// The template context covers the simple name part of the prefix
		this.context = new DocumentTemplateContext(contextType, document,
				offset-prefixLength, prefixLength);
		
		// Runs after the node, line and template context are set, so the analyzer can use them.
		initContextAnalyzer();

		// Refreshes the type entries offered as proposals
		if (typeClient != null) {
			typeClient.refreshEntries(editor.getProject(), true);
		}
	}
	
	/**
	 * Initialize the context analyzer to update the context. Be sure to instantiate a subclass of the 
	 * {@link AbstractMCContextAnalyzer}
	 * 
	 */
	public abstract void initContextAnalyzer();
	
	/***
	 * Here we get the used completion proposals within content assist.
	 * See EditorContentHelper.extractProposalsWithPrefix
	 * 
	 * @return
	 */
	public abstract Map<String, MCCompletionProposal> getCompletionProposals();

	/**
	 * @param entry
	 * @return
	 */
	public abstract MCCompletionProposal getMCCompletionProposalFromSTEntry(ISTEntry entry); 
	

	
	/**
	 * Re-indexes every registered client, not only prc. Re-adding a client replaces its set in
	 * client2context but keeps it under the contexts it listed before.
	 */
	public void addClient(AbstractMCProposalClient<T, ? extends MCAutoCompletion<T>> prc) 
	{
		client2context.put(prc, prc.getContexts());
		
		for(Map.Entry<AbstractMCProposalClient<T,? extends MCAutoCompletion<T>>, Set<MCContext>> e : client2context.entrySet()) {
			for (MCContext cont : e.getValue()) {
				Set<AbstractMCProposalClient<T,? extends MCAutoCompletion<T>>> clients = context2client.get(cont);
				if (clients == null) {
					clients = Sets.newHashSet();
					context2client.put(cont, clients);
				}
				clients.add(e.getKey());
			}
		}
	}
	
	public Collection<Pair<String, ISTEntry>> getTypes(String kind)
	{
		// typeClient is null unless a subclass sets it. In that case this throws
		// NullPointerException.
		Preconditions.checkNotNull(typeClient);
		return typeClient.getEntries(this.editor, kind);
	}
	
	public Collection<Pair<String, ISTEntry>> getTypesWithForceRefresh(String kind)
	{
		// Rebuilds the symbol table from root first. It relies on init having set symtab and root.
		symtab.init(root); // always have a actual symboltable
		Preconditions.checkNotNull(typeClient);
		return typeClient.getEntriesWithRefresh(this.editor, kind, symtab);
	}
	

	public ASTNode getCurrentNode() {
		return currentNode;
	}

	public IRegion getRegion() {
		return region;
	}

	public TemplateContext getTemplateContext() {
		return context;
	}

	public String getPrefix() {
		return prefix;
	}

	public int getOffset() {
		return offset;
	}

	public List<String> getKeywords() {
		return keywords;
	}

	public IDocument getDocument() {
		return document;
	}
	
	public SymbolTableInterface getSymtab() {
		return symtab;
	}

	/**
	 * the code-external name of the language this autocompletion is about.
	 * 
	 * @return
	 */
	public String getLanguageID() {
		return languageID;
	}


	
	/**
	 * Only ( [ { " and ' get a closing character. Any other character inserts nothing.
	 */
	protected void autoInsertBracket(char openingBracketOrQuote) 
	{
		MCCompletionProposal prop = null;
		if (openingBracketOrQuote == '('){
			prop = new MCCompletionProposal(")", offset, 0, 0);
		} else if (openingBracketOrQuote == '['){				
			prop = new MCCompletionProposal("]", offset, 0, 0);
		} else if (openingBracketOrQuote == '{'){
			prop = new MCCompletionProposal("}", offset, 0, 0);
		} else if (openingBracketOrQuote == '"'){
			prop = new MCCompletionProposal("\"", offset, 0, 0);
		} else if (openingBracketOrQuote == '\''){
			prop = new MCCompletionProposal("'", offset, 0, 0);
		}
		
		if (prop != null) {
			prop.apply(document);
		}
	}

	/**
	 * Unlike the constructor, this does not check for null or empty.
	 */
	public void setLanguageID(String languageID) {
		this.languageID = languageID;
	} 

}
