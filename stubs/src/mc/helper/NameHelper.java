/* Stand-in for the language runtime, which cannot be had: conversions between names, packages and paths. */
package mc.helper;

import java.io.File;

public class NameHelper {

    /**
     * "a/b/C.mc" gives "C.mc".
     */
    public static String getSimpleNameFromFilename(String filename) {
        String s = filename.replace('\\', '/');
        return s.substring(s.lastIndexOf('/') + 1);
    }

    /**
     * "a.b.C" gives "C".
     */
    public static String getSimplenameFromComplexname(String name) {
        return name.substring(name.lastIndexOf('.') + 1);
    }

    /**
     * "a.b.C" gives "a.b"; a name without '.' gives "".
     */
    public static String getPackageWithDotFromComplexname(String name) {
        int i = name.lastIndexOf('.');
        return i < 0 ? "" : name.substring(0, i);
    }

    /**
     * "a.b" gives the folder path "a/b".
     */
    public static String suggestPathForModel(String packageName) {
        return packageName.replace('.', File.separatorChar);
    }

    /**
     * "/p/a/B.x" gives "p.a.B.x".
     */
    public static String getPackageFromPath(String path) {
        String s = path.replace('\\', '/');
        while (s.startsWith("/")) {
            s = s.substring(1);
        }
        return s.replace('/', '.');
    }

    /**
     * "mc.cfg" gives "cfg".
     */
    public static String fileExtension(String filename) {
        return filename.substring(filename.lastIndexOf('.') + 1);
    }
}
