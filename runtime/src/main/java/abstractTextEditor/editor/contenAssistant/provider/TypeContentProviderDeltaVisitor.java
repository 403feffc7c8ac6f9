/*
 * Walks a workspace delta for a TypeContentProviderClient and turns it into cache updates. Added
 * files with the client's extension become entries, removed ones are deleted, added projects are
 * initialised and removed projects are dropped. A changed configuration file forces a reload, but
 * only when its relevant text differs from the last text seen. That last text is held in
 * relevantContent, which is shared across every configuration file this visitor meets. visit
 * returns true so that traversal continues into children.
 */
package abstractTextEditor.editor.contenAssistant.provider;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.NoSuchElementException;
import java.util.Scanner;

import mc.helper.NameHelper;

import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IResourceDelta;
import org.eclipse.core.resources.IResourceDeltaVisitor;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

public class TypeContentProviderDeltaVisitor implements IResourceDeltaVisitor {

	/**
	 * Compared without regard to case against each changed resource's file extension.
	 */
	public static final String CONFIGURATION = NameHelper.fileExtension("mc.cfg");
	protected final TypeContentProviderClient client;
	protected String relevantContent;
	
	public TypeContentProviderDeltaVisitor(TypeContentProviderClient client) {
		this.client = client;
	}

	@Override
	public boolean visit(IResourceDelta delta) throws CoreException {
		IResource resource = delta.getResource();
		
		if (delta.getKind() == IResourceDelta.CHANGED
				&& CONFIGURATION.equalsIgnoreCase(resource.getFileExtension())) {
			// A change to the configuration file results in a new loading job
			// => abort the previous job
			boolean changed = hasConfigFileChanged(resource);
			if (changed) {
				client.refreshEntries(resource.getProject(), true);
			}
		}
		
		if (delta.getKind() == IResourceDelta.ADDED) {
			if (resource.getType() == IResource.FILE && client.getFileExtension().equalsIgnoreCase(resource.getFileExtension())) {
				client.addEntryFromResource(resource);
				// Adding one matching file to a project that is not marked parsed also starts a
				// full load for that project.
				if (!client.isParsed(resource.getProject())) {
					client.initLoadForProject(resource.getProject());
				}
			}
			if (resource.getType() == IResource.PROJECT) {
				client.initNewProject(resource.getProject());
			}
		}
		if (delta.getKind() == IResourceDelta.REMOVED) {
			if (resource.getType() == IResource.FILE && client.getFileExtension().equalsIgnoreCase(resource.getFileExtension())) {
				client.deleteEntryFromResource(resource);
			}
			
			if (resource.getType() == IResource.PROJECT) {
				// Resource is a whole project and not just a single file...
				client.deleteProjectEntries(resource.getProject());
				client.removeParsed(resource.getProject());
			}
		}
		return true;
	}

	protected boolean hasConfigFileChanged(IResource cfgFileResource) {
		// Check whether the config file has actually been changed and needs
		// reloading.
		boolean changed = false;
		// changed stays false when the resource or its file on disk does not exist.
		if (cfgFileResource.exists()) {
			
			File f = new File(cfgFileResource.getLocationURI());
			
            if (f.exists()) {
                try {
                    FileInputStream fis = new FileInputStream(f);
                    String content = convertStreamToString(fis);
                    fis.close();

                    // Only the text from "config {" onward, trimmed, is compared. Edits before
                    // that marker cause no reload, while a file without the marker always counts
                    // as changed and leaves relevantContent untouched.
                    int index = content.indexOf("config {");
                    if (index != -1) {
                        content = content.substring(index).trim();

                        // On the first check relevantContent is null, so any text containing the
                        // marker counts as changed.
                        if (content.equals(relevantContent)) {
                            changed = false;
                        }
                        else {
                            changed = true;
                            relevantContent = content;
                        }
                    }
                    else {
                        changed = true;
                    }
                } 
                catch (FileNotFoundException e) {
                    changed = true;
                    ContentAssistTypeProvider.getInstance().getLogger().log(
                        new Status(IStatus.WARNING, ContentAssistTypeProvider.PLUGIN_ID, e.getMessage()));
                }
                catch (IOException e) {
                    changed = true;
                    ContentAssistTypeProvider.getInstance().getLogger().log(
                        new Status(IStatus.ERROR, ContentAssistTypeProvider.PLUGIN_ID, e.getMessage()));
                }
            }
		}
		
		return changed;
	}
	
	
	protected String convertStreamToString(InputStream is) {
	    try {
	        // The delimiter "\\A" matches only at the start of input, so next returns the whole
	        // stream as one token. An empty stream throws NoSuchElementException, which is turned
	        // into an empty string.
	        return new Scanner(is).useDelimiter("\\A").next();
	    } catch (NoSuchElementException e) {
	        return "";
	    }
	}
}
