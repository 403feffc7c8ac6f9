/*
 * Builds content-assist proposals for the automaton editor on each request.
 * computeCompletionProposals calls init first with the viewer, offset, editor root and last
 * characters, and reads inherited fields such as lastChar, prefix, currentLine and currentNode
 * only after that call. Keyword proposals are built from the inherited keywords.
 * getCompletionProposals then asks AutomatonContextAnalyzer for the context at the cursor and
 * merges the proposals of the clients registered for that context.
 */
package example;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.jface.text.ITextViewer;
import org.eclipse.jface.text.contentassist.ICompletionProposal;
import org.eclipse.jface.text.contentassist.IContentAssistProcessor;
import org.eclipse.jface.text.contentassist.IContextInformation;
import org.eclipse.jface.text.contentassist.IContextInformationValidator;

import interfaces2.ISTEntry;

import abstractTextEditor.editor.contenAssistant.AbstractMCProposalClient;
import abstractTextEditor.editor.contenAssistant.EditorContentHelper;
import abstractTextEditor.editor.contenAssistant.MCAutoCompletion;
import abstractTextEditor.editor.contenAssistant.MCCompletionProposal;

/**
 * Content assist of the automaton editor: the language's keywords and the clients' proposals for
 * the context, filtered by the prefix and sorted. After an opening bracket it inserts the closer.
 */
public class AutomatonCompletion extends MCAutoCompletion<AutomatonContext> implements
        IContentAssistProcessor {
    
    public AutomatonCompletion(AutomatonEditor editor) {
        super(editor, AutomatonFragmentHandler.LANGUAGE);
        // StateProposalClient names ELEMENT and TARGET in its contexts, so the state names it
        // proposes belong to those two contexts.
        addClient(new StateProposalClient(this));
    }
    
    @Override
    public ICompletionProposal[] computeCompletionProposals(ITextViewer viewer, int offset) {
        init(viewer, offset, ((AutomatonEditor) editor).getRoot(),
                EditorContentHelper.getLastCharacters(viewer.getDocument(), offset));
        // After an opening bracket or quote the closer is inserted and an empty list is returned,
        // so no proposals are shown.
        if (EditorContentHelper.isOpeningBracketOrQuote(lastChar)) {
            autoInsertBracket(lastChar);
            return new ICompletionProposal[0];
        }
        List<MCCompletionProposal> keywordProposals = new ArrayList<MCCompletionProposal>();
        for (String keyword : keywords)
            keywordProposals.add(new MCCompletionProposal(keyword, offset, 0, keyword.length()));
        // Keyword proposals come first in the returned array, followed by the client proposals
        // that match the prefix, sorted.
        List<ICompletionProposal> proposals = new ArrayList<ICompletionProposal>(
                EditorContentHelper.createKeywordCompletionProposals(viewer, keywordProposals,
                        prefix, offset, null));
        proposals.addAll(EditorContentHelper.extractProposalsWithPrefixAndSort(
                getCompletionProposals().values(), prefix, offset));
        return proposals.toArray(new ICompletionProposal[proposals.size()]);
    }
    
    @Override
    public void initContextAnalyzer() {
        if (contextAnalyzer == null)
            contextAnalyzer = new AutomatonContextAnalyzer();
    }
    
    /**
     * The proposals of the clients registered for the context at the cursor.
     */
    @Override
    public Map<String, MCCompletionProposal> getCompletionProposals() {
        // Spaces are forced around "->" before the line is split, so "A->B" yields A, ->, B and
        // the analyzer sees the arrow even when it is written without spaces. trim prevents
        // indentation from producing a leading empty word.
        AutomatonContext context = contextAnalyzer.getContext(
                Arrays.asList(currentLine.replace("->", " -> ").trim().split("\\s+")), currentNode,
                EditorContentHelper.getLastLine(document, offset));
        Map<String, MCCompletionProposal> proposals = new HashMap<String, MCCompletionProposal>();
        Set<AbstractMCProposalClient<AutomatonContext, ? extends MCAutoCompletion<AutomatonContext>>> clients = context2client
                .get(context);
        // If no client is registered for the context, the result is an empty map, not null.
        if (clients != null) {
            for (AbstractMCProposalClient<AutomatonContext, ? extends MCAutoCompletion<AutomatonContext>> client : clients)
                proposals.putAll(client.getProposals(context));
        }
        return proposals;
    }
    
    @Override
    public MCCompletionProposal getMCCompletionProposalFromSTEntry(ISTEntry entry) {
        // Turns a symbol-table entry into a proposal of the entry's name at the current offset.
        return new MCCompletionProposal(entry.getName(), offset, 0, entry.getName().length());
    }
    
    public ASTAutomaton getAutomaton() {
        // Null before any parse. It is also null when parsing failed before the automaton's name
        // was read, because the parser's root then holds no AST.
        return root == null ? null : (ASTAutomaton) root.getAst();
    }
    
    @Override
    public IContextInformation[] computeContextInformation(ITextViewer viewer, int offset) {
        return null;
    }
    
    @Override
    public char[] getCompletionProposalAutoActivationCharacters() {
        // '{' is the only character that opens content assist automatically.
        return new char[] { '{' };
    }
    
    @Override
    public char[] getContextInformationAutoActivationCharacters() {
        return null;
    }
    
    @Override
    public String getErrorMessage() {
        return null;
    }
    
    @Override
    public IContextInformationValidator getContextInformationValidator() {
        return null;
    }
}
