/*
 * Holds a template's name, description, pattern, context type id, image and auto-insert flag in
 * its own fields. Its getters for name, description, context type id, pattern and the auto-insert
 * flag override Template's. The no-argument super() leaves Template's own state at its defaults,
 * so only these overrides return the values passed in. getImage adds an icon for display.
 */
package abstractTextEditor.editor.contenAssistant;

import org.eclipse.jface.text.templates.Template;
import org.eclipse.swt.graphics.Image;

public class MCTemplate extends Template
{
	// A template here includes a description and an image besides
	// the mere name and the pattern to be inserted.
	protected String name;
	protected String description;
	protected String contextTypeID;
	protected String pattern;
	protected Image image;
	/**
	 * Defaults to true, though the constructor always assigns it.
	 */
	protected boolean isAutoInsertable = true;

	public MCTemplate(String name, String description, Image image, String contextTypeID, boolean isAutoInsertable, String pattern) 
	{
		super();
		this.contextTypeID = contextTypeID;
		this.description = description;
		this.image = image;
		this.isAutoInsertable = isAutoInsertable;
		this.name = name;
		this.pattern = pattern;
	}

	public String getName() {
		return name;
	}

	public String getDescription() {
		return description;
	}

	public String getContextTypeId() {
		return contextTypeID;
	}

	public String getPattern() {
		return pattern;
	}
	
	public Image getImage() {
		return image;
	}
	
	
	public boolean isAutoInsertable() {
		return isAutoInsertable;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setContextTypeID(String contextTypeID) {
		this.contextTypeID = contextTypeID;
	}

	public void setPattern(String pattern) {
		this.pattern = pattern;
	}

	public void setImage(Image image) {
		this.image = image;
	}

	public void setAutoInsertable(boolean isAutoInsertable) {
		this.isAutoInsertable = isAutoInsertable;
	}
}
