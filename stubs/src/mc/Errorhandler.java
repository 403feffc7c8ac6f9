/* Stand-in for the language runtime, which cannot be had: collects the problem reports of a model. */
package mc;

import java.util.ArrayList;
import java.util.List;

public class Errorhandler {

    protected List<ProblemReport> reports = new ArrayList<ProblemReport>();

    public void add(ProblemReport r) {
        if (!isFiltered(r)) {
            reports.add(r);
        }
    }

    public boolean isFiltered(ProblemReport r) {
        return false;
    }

    public void addError(String message) {
        add(new ProblemReport(ProblemReport.Type.ERROR, message, 0, 0));
    }
}
