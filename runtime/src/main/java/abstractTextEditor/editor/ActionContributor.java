package abstractTextEditor.editor;

import org.eclipse.ui.editors.text.TextEditorActionContributor;

/**
 * An instance of this class contributes actions to the
 * text editor.
 */
public class ActionContributor extends TextEditorActionContributor {

}
