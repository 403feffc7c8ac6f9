/*
 * Passes workspace resource-change events to the client's workspaceChanged, but only POST_CHANGE
 * events that carry a delta. Events of other types and events without a delta are dropped.
 */
package abstractTextEditor.editor.contenAssistant.provider;

import org.eclipse.core.resources.IResourceChangeEvent;
import org.eclipse.core.resources.IResourceChangeListener;

public class ContentProviderResourceChangeListener implements IResourceChangeListener {

	protected final AbstractContentProviderClient client;
	
	public ContentProviderResourceChangeListener(AbstractContentProviderClient client) {
		this.client = client;
		
	}
	
	public AbstractContentProviderClient getClient() {
		return client;
	}
	
	@Override
	public void resourceChanged(IResourceChangeEvent event) {
		// we need delta information to work out what to update
		if (event.getDelta() == null) return;
		
		switch (event.getType()) {
		case IResourceChangeEvent.POST_CHANGE:
			getClient().workspaceChanged(event);
			break;
		}
	}
}
