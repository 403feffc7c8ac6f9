/*
 * Shows the editor's segments in the outline's tree. setInput stores an input object and rebuilds
 * the tree. The content provider never reads that object; it asks the editor for its segments, so
 * the input only switches the tree between empty (null) and filled. createControl installs the
 * providers and toolbar actions, and selecting a segment selects and reveals its position in the
 * editor.
 */
package abstractTextEditor.editor;

import java.util.Collection;

import org.eclipse.jface.text.Position;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.texteditor.IDocumentProvider;
import org.eclipse.ui.views.contentoutline.ContentOutlinePage;

/**
 * Outline of the editor's segments, with the sort and filter toolbar actions. Selecting a segment
 * reveals its position in the editor.
 */
public class TheContentOutlinePage extends ContentOutlinePage {
    
    protected IDocumentProvider documentProvider;
    
    protected AbstractTextEditor editor;
    
    protected Collection<FilterInformation> filters;
    
    protected Object input;
    
    public TheContentOutlinePage(IDocumentProvider documentProvider, AbstractTextEditor editor,
            Collection<FilterInformation> filters) {
        this.documentProvider = documentProvider;
        this.editor = editor;
        this.filters = filters;
    }
    
    @Override
    public void createControl(Composite parent) {
        super.createControl(parent);
        TreeViewer viewer = getTreeViewer();
        viewer.setContentProvider(new SegmentContentProvider());
        viewer.setLabelProvider(new LabelProvider());
        OutlineActionBuilder builder = new OutlineActionBuilder();
        builder.createSortToolBarAction(viewer, this);
        builder.createFilterActions(viewer, this, filters);
        // An input set before the control existed found no viewer in update(), so the tree is
        // filled here.
        update();
    }
    
    @Override
    public void selectionChanged(SelectionChangedEvent event) {
        super.selectionChanged(event);
        // Only Segment elements move the editor; any other selection goes only to the superclass.
        Object element = ((IStructuredSelection) event.getSelection()).getFirstElement();
        if (element instanceof Segment) {
            Position p = ((Segment) element).getPosition();
            editor.selectAndReveal(p.getOffset(), p.getLength());
        }
    }
    
    public void setInput(Object input) {
        this.input = input;
        update();
    }
    
    /**
     * Rebuilds the tree from the editor's current segments.
     */
    public void update() {
        TreeViewer viewer = getTreeViewer();
        // Calls made before createControl or after the control is disposed do nothing.
        if (viewer != null && !viewer.getControl().isDisposed()) {
            // Redraw is off while the tree is replaced and expanded, so it is painted once.
            viewer.getControl().setRedraw(false);
            // Setting the input makes the viewer ask getElements again, which picks up the
            // editor's latest segments.
            viewer.setInput(input);
            viewer.expandAll();
            viewer.getControl().setRedraw(true);
        }
    }
    
    /**
     * The editor's segments are the roots, each segment's children below it.
     */
    protected class SegmentContentProvider implements ITreeContentProvider {
        
        @Override
        public Object[] getElements(Object inputElement) {
            return inputElement == null ? new Object[0] : editor.getSegments();
        }
        
        @Override
        public Object[] getChildren(Object parentElement) {
            // Children and parents come from the segments themselves, so the tree follows the
            // segment hierarchy.
            return ((Segment) parentElement).getChildren().toArray();
        }
        
        @Override
        public Object getParent(Object element) {
            return ((Segment) element).getParent();
        }
        
        @Override
        public boolean hasChildren(Object element) {
            return ((Segment) element).hasChildren();
        }
    }
}
