package abstractTextEditor.editor.contenAssistant;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.common.collect.Sets;

import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.jface.text.templates.TemplateProposal;

/**
 * The base class for clients that add their own proposals to the content assist
 * of an {@link MCAutoCompletion}.
 */
public abstract class AbstractMCProposalClient<S extends MCContext, T extends MCAutoCompletion<S>> 
{
	/**
	 * addClient reads this set when the client is added, so fill it before then. Contexts added
	 * later reach context2client only on a later addClient call.
	 */
	protected Set<MCContext> contexts = Sets.newHashSet();
	protected T autoCompletion;

	public AbstractMCProposalClient(T autoCompletion) {
		super();
		this.autoCompletion = autoCompletion;
	}

	/**
	 * In order to aid the client creator in modularizing their content assist
	 * they define a set of different states that relate to their content assist
	 * application, see {@link MCContext}.
	 * 
	 * @return a set of states that this client handles.
	 */
	public Set<MCContext> getContexts()
	{
		return contexts;
	}
	
	/**
	 * Returns the context based proposals this client contributes to the content assist.
	 * 
	 * @param context the current context.
	 * @return the proposals mapped by their name; empty by default.
	 */
	public  Map<String, MCCompletionProposal> getProposals(S context)
	{
		return Maps.newHashMap();
	}
	
	/**
	 * Returns a new empty list by default. Subclasses override this to offer templates for the
	 * given context.
	 */
	public List<TemplateProposal> getTemplateProposals(S context)
	{
		return Lists.newArrayList();
	}
}
