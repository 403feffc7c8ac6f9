/*
 * Value holder describing one outline filter toggle: its name, icon, tooltip and the segment types
 * it hides.
 */
package abstractTextEditor.editor;

import org.eclipse.jface.resource.ImageDescriptor;

public class FilterInformation {

	/**
	 * Segment type strings matched with equals against Segment.getType; a matching segment is
	 * hidden while the filter is active.
	 */
	private String[] segmentType;
	private ImageDescriptor icon;
	private String toolTip;
	private String name;

	/**
	 * The varargs array is stored as passed, without a copy.
	 */
	public FilterInformation(String name, ImageDescriptor icon, String toolTip, String... segmentType) {
		this.segmentType = segmentType;
		this.icon = icon;
		this.toolTip = toolTip;
		this.name = name;
	}

	public ImageDescriptor getIcon(){
		return this.icon;
	}

	public void setIcon(ImageDescriptor icon){
		this.icon = icon;
	}

	public String[] getSegmentType() {
		return segmentType;
	}

	public void setSegmentType(String... segmentType) {
		this.segmentType = segmentType;
	}
	
	public String getToolTip() {
		return toolTip;
	}

	public void setToolTip(String toolTip) {
		this.toolTip = toolTip;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
