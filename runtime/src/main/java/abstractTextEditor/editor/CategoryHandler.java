package abstractTextEditor.editor;

/**
 * The sort weight of a segment category; lower weights sort first in the outline.
 */
public class CategoryHandler {
    
    protected int weight;
    
    public CategoryHandler(int weight) {
        this.weight = weight;
    }
    
    public int getWeight() { return weight; }
}
