/*
 * Abstract parsing contract that turns editor text into a DSL root and reports the problems found
 * while parsing.
 */
package abstractTextEditor.editor;

import java.util.List;

import mc.DSLRoot;
import mc.ProblemReport;

public abstract class Parser<T> {
    public abstract DSLRoot<T> parse(String text);
    
    public abstract List<ProblemReport> getProblemReports();
}
