/* Stand-in for the language runtime, which cannot be had: its global logger. */
package mc;

import java.util.logging.Logger;

public class MCG {

    private static final Logger LOGGER = Logger.getLogger("mc");

    public static Logger getLogger() {
        return LOGGER;
    }

    public static void addError(String message) {
        LOGGER.severe(message);
    }
}
