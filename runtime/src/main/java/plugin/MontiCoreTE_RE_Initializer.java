package plugin;

import mc.MCG;

import org.eclipse.core.runtime.IPath;
import org.eclipse.jdt.core.ClasspathVariableInitializer;
import org.eclipse.jdt.core.JavaCore;

import plugin.helper.PluginHelper;

public class MontiCoreTE_RE_Initializer extends ClasspathVariableInitializer {
	
	/*
	 * (non-Javadoc)
	 * @see org.eclipse.jdt.core.ClasspathVariableInitializer#initialize(java.lang.String)
	 */
	public void initialize(String variable) {
		// only react on specific classpathvariable
		IPath p = JavaCore.getClasspathVariable("MontiCoreTE_RE");
		
		IPath thePath = PluginHelper.getPath_MC_TE_Runtime();
		
		// This only acts if the variable is already defined. It is then re-pointed to the runtime
		// jar located by PluginHelper.
		if (p != null) {
			// remove variable
			JavaCore.removeClasspathVariable("MontiCoreTE_RE", null);
			// set variable to bundled TE_RE
			// if this exists...
			try {
				JavaCore.setClasspathVariable("MontiCoreTE_RE", thePath, null);
			}
			catch (Throwable e) {
				// output error and remove variable to be invalid
				MCG.getLogger().throwing(this.getClass().getName(), "initialize", e);
				// On failure the variable stays removed, so it is left unbound instead of keeping
				// its previous value.
				JavaCore.removeClasspathVariable("MontiCoreTE_RE", null);
			}
		}
	}
}
