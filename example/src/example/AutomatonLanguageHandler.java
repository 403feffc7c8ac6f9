/*
 * Groups the automaton language's single fragment, AutomatonFragmentHandler, for the editor
 * framework.
 */
package example;

import abstractTextEditor.editor.AbstractEditorLanguageHandler;

public class AutomatonLanguageHandler extends AbstractEditorLanguageHandler {
    
    public AutomatonLanguageHandler() {
        fragments.add(new AutomatonFragmentHandler());
    }
}
