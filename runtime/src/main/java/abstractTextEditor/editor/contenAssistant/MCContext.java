package abstractTextEditor.editor.contenAssistant;

/**
 * The interface only states a context situation. An enum will most probably suffice
 * for implementing this interface.
 *
 */
public interface MCContext {
	
}
