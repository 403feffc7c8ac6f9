/*
 * Node of a named outline tree. Each segment holds a text position, an ordered child list and a
 * reference to its parent, plus display data (type, category, icon, top-level flag) that is set
 * after construction. Links are made through addChild, which both appends the child and points the
 * child's parent at this segment.
 */
package abstractTextEditor.editor;

import java.util.ArrayList;

import org.eclipse.jface.text.Position;
import org.eclipse.swt.graphics.Image;

public class Segment {
    
    public String                   name;
    
    public Position                 position;
    
    protected ArrayList<Segment>    children;
    
    /**
     * Typed as Object, so setParent can store a non-segment owner; addChild stores the parent
     * segment here.
     */
    protected Object                parent;
    
    protected String                type;
    
    protected boolean               isTopLevel  = false;
    
    protected int                   category    = Integer.MAX_VALUE;
    
    protected Image                 icon;
    
    
    public Segment(String name, Position position) {
        this.name = name;
        this.position = position;
        this.children = new ArrayList<Segment>();
        this.parent = null;
    }
    
    /**
     * Without a known location, the segment gets a Position at offset 0 with length 0.
     */
    public Segment(String name) {
        this.name = name;
        this.position = new Position(0);
        this.children = new ArrayList<Segment>();
        this.parent = null;
    }
    
    @Override
    public String toString() {
        return this.name;
    }
    
    public Position getPosition() { return this.position; }
    
    /**
     * Neither checks for duplicates nor removes the child from an earlier parent. Adding the same
     * segment twice lists it twice, and its parent becomes the last segment that added it.
     */
    public void addChild(Segment s) {
        this.children.add(s);
        s.setParent(this);
    }
    
    public ArrayList<Segment> getChildren() { return children; }
    
    public boolean hasChildren() { return this.children.size() == 0 ? false : true; }
    
    public Object getParent() { return parent; }
    
    public void setParent(Object parent) { this.parent = parent; }
    
    public String getName() { return name; }
    
    public void setPosition(Position position) { this.position = position; }
    
    public String getType() { return type; }
    
    public void setType(String type) { this.type = type; }
    
    public void setCategory(int category) { this.category = category; }
    
    public int getCategory() { return category; }
    
    public boolean isTopLevel() { return isTopLevel; }
    
    public void setTopLevel(boolean isTopLevel) { this.isTopLevel = isTopLevel; }
    
    public Image getIcon() { return icon; }
    
    public void setIcon(Image icon) { this.icon = icon; }
}
