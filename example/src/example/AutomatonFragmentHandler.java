/*
 * Fills the inherited collections the framework reads for the automaton language: keywords, one
 * shared segment handler for automaton, state and transition nodes, outline categories, a filter
 * and the foldable node type. getLanguageID returns LANGUAGE, the same id the parser stores on
 * each root.
 */
package example;

import abstractTextEditor.editor.AbstractEditorFragmentHandler;
import abstractTextEditor.editor.CategoryHandler;
import abstractTextEditor.editor.FilterInformation;

import org.eclipse.ui.plugin.AbstractUIPlugin;

/**
 * The automaton language's keywords, outline segments, categories, filter and foldable block.
 */
public class AutomatonFragmentHandler extends AbstractEditorFragmentHandler {
    
    public static final String LANGUAGE = "automaton";
    
    public AutomatonFragmentHandler() {
        ownkeywords.add("automaton");
        ownkeywords.add("state");
        AutomatonSegmentHandler segments = new AutomatonSegmentHandler();
        ownSegmentHandlers.put(ASTAutomaton.class, segments);
        ownSegmentHandlers.put(ASTState.class, segments);
        ownSegmentHandlers.put(ASTTransition.class, segments);
        // Weight 1 sorts before weight 2, so states come before transitions when the outline is
        // sorted.
        ownCategories.put(ASTState.class.getCanonicalName(), new CategoryHandler(1));
        ownCategories.put(ASTTransition.class.getCanonicalName(), new CategoryHandler(2));
        // The filter matches segments of type TRANSITION, the type AutomatonSegmentHandler gives
        // to transitions, so checking it hides them.
        ownFilters.put("transitions", new FilterInformation("transitions",
                AbstractUIPlugin.imageDescriptorFromPlugin("org.eclipse.jdt.ui",
                        "$nl$/icons/full/elcl16/fields_co.png"),
                "Hide transitions", AutomatonSegmentHandler.TRANSITION));
        ownFoldables.add(ASTAutomaton.class);
    }
    
    @Override
    public String getLanguageID() {
        return LANGUAGE;
    }
}
