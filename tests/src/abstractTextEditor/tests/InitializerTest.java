/*
 * Checks the classpath-variable initializer registered for VARIABLE. A variable that is already
 * defined is repointed to the runtime jar path from PluginHelper, and one that is not defined
 * stays undefined. Both tests change the global JDT variable state.
 */
package abstractTextEditor.tests;

import static org.junit.jupiter.api.Assertions.*;

import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.jdt.core.JavaCore;
import org.junit.jupiter.api.Test;

import plugin.MontiCoreTE_RE_Initializer;
import plugin.helper.PluginHelper;

public class InitializerTest {

    private static final String VARIABLE = "MontiCoreTE_RE";

    @Test
    public void repointsADefinedVariableToTheRuntimeJar() throws Exception {
        // JDT must resolve the variable to this initializer class.
        assertTrue(JavaCore.getClasspathVariableInitializer(VARIABLE) instanceof MontiCoreTE_RE_Initializer);
        // An unrelated path is set first, so the later equality shows initialize replaced it.
        JavaCore.setClasspathVariable(VARIABLE, new Path("/elsewhere/old.jar"), null);

        new MontiCoreTE_RE_Initializer().initialize(VARIABLE);

        IPath jar = PluginHelper.getPath_MC_TE_Runtime();
        assertEquals(jar, JavaCore.getClasspathVariable(VARIABLE));
        assertEquals("de.monticore.montiCoreTE_RE-3.1.1.jar", jar.lastSegment());
    }

    @Test
    public void leavesAnUndefinedVariableUndefined() {
        // The variable is removed first, so initialize has nothing defined to repoint.
        JavaCore.removeClasspathVariable(VARIABLE, null);

        new MontiCoreTE_RE_Initializer().initialize(VARIABLE);

        assertNull(JavaCore.getClasspathVariable(VARIABLE));
    }
}
