/*
 * Stand-in for the language runtime's symbol-table API, which cannot be had. It reads the exported
 * entries from the files under the root's symbol-table folder, one file an entry, laid out as
 * <package folders>/<SimpleName>-Exported-<kind>.
 */
package interfaces2.helper;

import interfaces2.ISTEntry;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import mc.DSLRoot;

public class SymbolTableInterface {

    protected DSLRoot<?> root;

    public SymbolTableInterface(DSLRoot<?> root) {
        init(root);
    }

    public void init(DSLRoot<?> root) {
        this.root = root;
    }

    /**
     * The entries of the kind whose qualified names start with prefix, each paired with its kind.
     */
    public Collection<Pair<String, ISTEntry>> getExportedEntries(String prefix, String kind) {
        List<Pair<String, ISTEntry>> ret = new ArrayList<Pair<String, ISTEntry>>();
        if (root.getSymtabDir() != null) {
            collect(new File(root.getSymtabDir()), "", prefix, kind, ret);
        }
        return ret;
    }

    protected void collect(File dir, String pkg, String prefix, final String kind,
            List<Pair<String, ISTEntry>> ret) {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        String postfix = "-Exported-" + kind;
        for (File f : files) {
            if (f.isDirectory()) {
                collect(f, pkg + f.getName() + ".", prefix, kind, ret);
            }
            else if (f.getName().endsWith(postfix)) {
                final String name = pkg
                        + f.getName().substring(0, f.getName().length() - postfix.length());
                if (name.startsWith(prefix)) {
                    ret.add(new Pair<String, ISTEntry>(kind, new ISTEntry() {
                        public String getName() {
                            return name;
                        }

                        public String getSymtabKindToBeLoaded() {
                            return kind;
                        }
                    }));
                }
            }
        }
    }
}
