package example;

import abstractTextEditor.editor.contenAssistant.MCContext;

/**
 * Where content assist is asked for: at the start of an element, after "->", or at a new name.
 */
public enum AutomatonContext implements MCContext {
    ELEMENT, TARGET, NEW_NAME
}
