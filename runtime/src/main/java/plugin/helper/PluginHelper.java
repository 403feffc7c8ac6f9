/*
 * Resolves file system paths to the jar files of installed OSGi bundles. getPathFromBundle turns a
 * bundle's location string into a path, and getPath uses that path directly when it already names
 * a jar, or else appends the given jar name. If that result does not exist, getPath falls back to
 * the directory holding the org.eclipse.jdt.debug bundle, which getJDTPath resolves. The
 * fixed-artifact getters pass a bundle name and jar name to getPath, while the JUnit and endorsed
 * getters build their paths themselves. Null comes back when a bundle is not installed or its root
 * cannot be turned into a file URL.
 */
package plugin.helper;

import java.io.File;
import java.io.IOException;
import java.net.URL;

import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Platform;
import org.osgi.framework.Bundle;

/**
 * Path helper methods for plugin paths
 * 
 */
public class PluginHelper {
	
	/**
	 * Gets a osgi path from bundle name
	 * 
	 * @param bundleName
	 * @return
	 */
	public static final IPath getPathFromBundle(String bundleName) {
		Bundle bundle = Platform.getBundle(bundleName);
		if (bundle == null) {
			return null;
		}
		
		// The location is the bundle's install location string, which may carry a scheme prefix
		// before the actual path.
		String path = bundle.getLocation();
		
		// cut away up to first slash
		path = path.substring(path.indexOf('/'));
		
		// Everything before the first slash is dropped, so a location such as
		// "reference:file:/a/b" becomes "/a/b".
		return Path.fromOSString(path);
	}
	
	public static final IPath getPath(String bundlename, String jarname) {
		IPath ret = null;
		IPath localPath = getPathFromBundle(bundlename);
		if (localPath != null) {
			String extension = localPath.getFileExtension();
			// A jar extension means the bundle itself is installed as a jar file, so no inner jar
			// name is appended.
			if (extension != null && extension.equals("jar")) {
				// use path directly
				ret = localPath;
			} else {
				ret = localPath.addTrailingSeparator().append(jarname);
			}
		}
		// fall back to a location next to the JDT debug bundle
		if(ret == null || !ret.toFile().exists()) {
			IPath jpath = PluginHelper.getJDTPath();
			if (jpath != null) {
				// The parent of the JDT bundle directory is taken as the common plugin directory,
				// and the jar name is searched there.
				ret = jpath.removeLastSegments(1).addTrailingSeparator()
						.append(jarname);
				if (!ret.toFile().exists()) {
					// As a second guess, the bundle's own location path is appended under that
					// same plugin directory.
					ret = PluginHelper.getJDTPath().removeLastSegments(1)
							.addTrailingSeparator().append(localPath);
				}
			}
		}
		return ret;
	}
	
	public static final IPath getJDTPath() {
		// get Host bundle
		Bundle bundle = Platform.getBundle("org.eclipse.jdt.debug");
		if (bundle == null) {
			return null;
		}
		
		URL local = null;
		try {
			// The bundle root entry is converted to a file URL so that it yields a usable local
			// path.
			local =  FileLocator.toFileURL(bundle.getEntry("/"));
		}
		catch (IOException e) {
			return null;
		}
		String fullPath = new File(local.getPath()).getAbsolutePath();
		
		return Path.fromOSString(fullPath);
	}
	
	/** Bundle export the runtime jar */
	public static final IPath getPathRuntime() {
		return getPath("de.monticore.re" ,"/target//de.monticore.re-3.1.1.jar");
	}
	
	public static final IPath getPathFE() {
		return getPath("de.monticore.fe" ,"/target//de.monticore.fe-3.1.1.jar");
    }
	
	public static final IPath getPathGenerator() {
		return getPath( "de.monticore" ,"/target//de.monticore-3.1.1.jar");
    }
	
	public static final IPath getPath_MC_TE_Runtime() {
		return getPath("de.monticore.montiCoreTE_RE" , "/target//de.monticore.montiCoreTE_RE-3.1.1.jar");
	}
	
	/** Bundle export the Console.jar */
	public static final IPath getPathConsole() {
		return getPath("de.monticore.console", "/target//de.monticore.console-3.1.1.jar");
	}
	
	/** Bundle export the Docgen.jar */
	public static final IPath getPathDocgen() {
		return getPath("de.monticore.docgen", "/target//de.monticore.docgen-3.1.1.jar");
	}
	
	/** Bundle export the Docgen plugin jar */
	public static final IPath getPathDocgen_TE_RE() {
		return getPath("de.monticore.docgen.plugin", "/target//de.monticore.docgen.plugin-3.1.1.jar");
	}
	
	/**
	 * Path of endorsed directory
	 */
	public static final IPath getPath_Endorsed() {
		// An empty File resolves to the process working directory, so the result depends on where
		// the runtime was started.
		return Path.fromOSString(new File("").getAbsolutePath() + "/endorsed");
	}
	
	/**
	 * Get the path to the junit.jar from org.junit
	 * 
	 * @return
	 */
	public static final IPath getPath_JUnit() {
		Bundle bundle = Platform.getBundle("org.junit");
		if (bundle == null) {
			return null;
		}
		
		URL local = null;
		try {
			local = FileLocator.toFileURL(bundle.getEntry("/"));
		}
		catch (IOException e) {
			return null;
		}
		String fullPath = new File(local.getPath()).getAbsolutePath();
		
		// The jar is expected directly inside the org.junit bundle's root directory.
		return Path.fromOSString(fullPath).addTrailingSeparator().append("junit.jar");
	}
	
	public static IPath getPath_MCJava() {
		return getPath("de.monticore.java", "/target//de.monticore.java-3.1.1.jar");
	}
	
	public static IPath getPath_Ets() {
		return getPath("de.monticore.ets", "/target//de.monticore.ets-3.1.1.jar");
	}
	
	public static IPath getPath_Gli() {
		return getPath("de.monticore.gli", "/target//de.monticore.gli-3.1.1.jar");
	}
	
	public static IPath getPath_DSLToolApi() {
		return getPath("dsltool-api", "/target/dsltool-api-0.0.1.jar");
	}
	
}
