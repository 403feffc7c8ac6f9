package abstractTextEditor.editor;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.eclipse.core.resources.IProject;
import org.eclipse.jdt.core.IClassFile;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.IPackageFragment;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.jdt.core.JavaModelException;

public class JavaTypeFinder {

  /**
   * Method findAllClasses finds all classes loadable for this project
   * 
   * @param javaProject
   * @return the fully qualified class names grouped by their first character
   */
  public static final Map<String, Set<String>> getAllJavaTypes(
      IJavaProject javaProject) {
    Map<String, Set<String>> result = new HashMap<String, Set<String>>();
    try {
      // Only class files of each package fragment are collected; compilation units are not looked
      // at.
      for (IPackageFragment packageFragment : javaProject.getPackageFragments()) {
        String pName = packageFragment.getElementName();
        if (pName == null) {
          pName = "";
        }
        pName = pName.trim();
        // The default package has an empty name, so its types get no dot prefix.
        if (pName.length() > 0) {
          pName = pName + ".";
        }
        for (IClassFile classFile : packageFragment.getClassFiles()) {
          String cName = classFile.getElementName();
          if (cName != null && cName.trim().length() > 0) {
            String fullName = pName + cName;
            // ".class" is stripped, so "java.lang.String.class" becomes "java.lang.String".
            if (fullName.endsWith(".class")) {
              fullName = fullName.substring(0, fullName.length()
                  - ".class".length());
            }
            // The key is the first character as a one-character string. Types in packages are
            // therefore grouped by the package's first letter, e.g. "j".
            Set<String> set = result.get("" + fullName.charAt(0));
            if (set == null) {
              set = new HashSet<String>();
            }
            set.add(fullName);
            result.put("" + fullName.charAt(0), set);
          }
        }
      }

    }
    catch (JavaModelException e) {
      // On a model error, the types gathered up to that point are still returned.
      e.printStackTrace();
    }
    return result;

  }

  /**
   * Method findAllClasses finds all classes loadable for this project
   * 
   * @param project
   * @return the fully qualified class names grouped by their first character
   */
  public static final Map<String, Set<String>> getAllJavaTypes(
      IProject project) {
    return getAllJavaTypes(JavaCore.create(project));
  }
}
