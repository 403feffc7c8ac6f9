/*
 * Gives the outline segments and folding positions of an automaton root by reading the "SEGMENTS"
 * and "FOLDINGS" annotations on bRoot. Before a root is set, or when an annotation is absent, it
 * returns an empty array or list instead of null.
 */
package example;

import java.util.ArrayList;
import java.util.List;

import mc.DSLRoot;

import org.eclipse.jface.text.Position;

import abstractTextEditor.editor.AbstractAnnotationFilter;
import abstractTextEditor.editor.Segment;

/**
 * Reads the segments and foldings that SegmentAndFoldingWorkflow stored on the root.
 */
public class AutomatonAnnotationFilter extends AbstractAnnotationFilter<DSLRoot<ASTAutomaton>> {
    
    @SuppressWarnings({ "unchecked", "rawtypes" })
    public AutomatonAnnotationFilter() {
        super((Class) DSLRoot.class);
    }
    
    @Override
    public Segment[] getSegments() {
        Object segments = bRoot == null ? null : bRoot.getAnnotation("SEGMENTS");
        return segments == null ? new Segment[0] : (Segment[]) segments;
    }
    
    @SuppressWarnings("unchecked")
    @Override
    public List<Position> getFoldings() {
        Object foldings = bRoot == null ? null : bRoot.getAnnotation("FOLDINGS");
        return foldings == null ? new ArrayList<Position>() : (List<Position>) foldings;
    }
}
