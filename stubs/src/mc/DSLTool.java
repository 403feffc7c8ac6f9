/* Stand-in for the language runtime, which cannot be had: a tool and the steps it runs. */
package mc;

import java.util.ArrayList;
import java.util.List;

public class DSLTool {

    protected Parameters parameters = new Parameters();

    public Parameters getParameters() {
        return parameters;
    }

    public static class Parameters {

        protected List<ExecutionParameter> analyses = new ArrayList<ExecutionParameter>();

        public List<ExecutionParameter> getAnalyses() {
            return analyses;
        }
    }
}
