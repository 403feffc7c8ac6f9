/*
 * Covers the remaining library helpers. These are PluginHelper's path lookups against bundles
 * installed during the test, the popup and editor action bases, ListDialog answered by queued
 * button presses, JavaTypeFinder over a Java project with a generated jar, and how the analyzer
 * reports and chooses the bottom-most violation. Static helpers build temporary directories,
 * manifests and jars and install them into the running framework. Several tests need the workbench
 * and a current Display, and the class has no @AfterEach, so a test that opens an editor closes it
 * itself.
 */
package abstractTextEditor.tests;

import static abstractTextEditor.tests.Workbench.*;
import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.jar.Attributes;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;
import java.util.zip.ZipEntry;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectDescription;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.jdt.core.IClasspathEntry;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.ui.IEditorPart;
import org.junit.jupiter.api.Test;
import org.osgi.framework.Bundle;
import org.osgi.framework.FrameworkUtil;

import abstractTextEditor.algorithms.support.AbstractAction;
import abstractTextEditor.algorithms.support.INavigatorAction;
import abstractTextEditor.algorithms.support.PopupWrapper;
import abstractTextEditor.editor.JavaTypeFinder;
import abstractTextEditor.editor.ListDialog;
import example.AutomatonAnalyzer;
import example.AutomatonParser;
import mc.ProblemReport;
import plugin.helper.PluginHelper;

/**
 * The remaining library calls: bundle paths, actions, the list dialog, Java types and the
 * semantic analysis base.
 */
public class LibraryTest {

    static File temp(String name) throws Exception {
        // The name is only a prefix, so repeated calls give distinct directories.
        return Files.createTempDirectory(name).toFile();
    }

    static Bundle install(File location) throws Exception {
        // A folder location gets a trailing slash so the bundle location names a directory.
        Bundle b = FrameworkUtil.getBundle(LibraryTest.class).getBundleContext()
                .installBundle("reference:file:" + location.getAbsolutePath() + (location.isDirectory() ? "/" : ""));
        // Starting the bundle makes it active before PluginHelper looks it up by symbolic name.
        b.start();
        return b;
    }

    static Manifest manifest(String symbolicName) {
        Manifest m = new Manifest();
        // Only the manifest versions and the symbolic name are set, which is all the lookups need.
        m.getMainAttributes().put(Attributes.Name.MANIFEST_VERSION, "1.0");
        m.getMainAttributes().putValue("Bundle-ManifestVersion", "2");
        m.getMainAttributes().putValue("Bundle-SymbolicName", symbolicName);
        return m;
    }

    static File jar(File file, Manifest manifest, String... entries) throws Exception {
        // A null manifest gives a plain jar with no manifest, as the Java library jar below needs.
        try (JarOutputStream out = manifest == null ? new JarOutputStream(new FileOutputStream(file))
                : new JarOutputStream(new FileOutputStream(file), manifest)) {
            for (String e : entries) {
                // Entries are written with no content; their names alone are what is checked.
                out.putNextEntry(new ZipEntry(e));
                out.closeEntry();
            }
        }
        return file;
    }

    @Test
    public void bundlePathsFromLocationsWithTheFallbackBesideJdtDebug() throws Exception {
        File jar = jar(new File(temp("jarbundle"), "t.jar"), manifest("t.jarbundle"));
        File folder = temp("folderbundle");
        new File(folder, "META-INF").mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(folder, "META-INF/MANIFEST.MF"))) {
            manifest("t.folderbundle").write(out);
        }
        // The folder bundle contains target/t-1.jar, which getPath is expected to find even when
        // asked for "/target//t-1.jar" with a leading and a doubled slash.
        File built = new File(folder, "target/t-1.jar");
        built.getParentFile().mkdirs();
        built.createNewFile();
        Bundle jarBundle = install(jar), folderBundle = install(folder);
        // besideJdt is the directory that holds the jdt.debug bundle, where the fallback lookups
        // look.
        IPath besideJdt = PluginHelper.getJDTPath().removeLastSegments(1);
        File fallback = besideJdt.append("t-fallback.jar").toFile();
        try {
            // For a jar bundle the expected result is the jar itself, whatever entry name is asked
            // for.
            assertEquals(new Path(jar.getAbsolutePath()), PluginHelper.getPath("t.jarbundle", "x.jar"));
            assertEquals(new Path(built.getAbsolutePath()), PluginHelper.getPath("t.folderbundle", "/target//t-1.jar"));

            fallback.createNewFile();
            jar.delete();
            // Once the bundle's jar is deleted, a file with the requested name beside jdt.debug is
            // returned instead.
            assertEquals(new Path(fallback.getAbsolutePath()), PluginHelper.getPath("t.jarbundle", "t-fallback.jar"));
            // When no such file exists there either, the expected result is besideJdt with the
            // jar's absolute path appended.
            assertEquals(besideJdt.append(jar.getAbsolutePath()), PluginHelper.getPath("t.jarbundle", "x.jar"));
        } finally {
            fallback.delete();
            jarBundle.uninstall();
            folderBundle.uninstall();
        }
        // After uninstall the symbolic name resolves to no path.
        assertNull(PluginHelper.getPathFromBundle("t.jarbundle"));
        assertTrue(PluginHelper.getJDTPath().lastSegment().startsWith("org.eclipse.jdt.debug"));
        assertNull(PluginHelper.getPath_JUnit());
        // The endorsed path is the relative "endorsed" resolved against the working directory.
        assertEquals(new Path(new File("endorsed").getAbsolutePath()), PluginHelper.getPath_Endorsed());
    }

    @Test
    public void popupActionGetsEachSelectedFileWithItsProjectFolder() throws Exception {
        IFile a = file("pop", "a.aut", ""), b = file("pop", "sub/b.aut", "");
        // The selection mixes two files with a folder, and b lies one level down.
        IFolder sub = (IFolder) b.getParent();
        List<Map<File, File>> runs = new ArrayList<Map<File, File>>();
        PopupWrapper popup = new PopupWrapper() {
            @Override
            protected INavigatorAction getPopupAction() {
                // The returned action records each map it is given, so runs shows what the wrapper
                // passed.
                return runs::add;
            }
        };
        popup.selectionChanged(null, new StructuredSelection(new Object[] { a, b, sub }));
        popup.run(null);

        File project = a.getProject().getLocation().toFile();
        // One call receives both files, each mapped to its project folder; the selected folder is
        // not a key.
        assertEquals(Map.of(a.getLocation().toFile(), project, b.getLocation().toFile(), project), runs.get(0));
    }

    @Test
    public void editorActionDelegateKeepsEditorAndSelection() throws Exception {
        IEditorPart editor = open(file("p", "delegate.aut", "automaton A {}"));
        Object[] seen = new Object[2];
        AbstractAction delegate = new AbstractAction() {
            @Override
            public void run(IAction action) {
                // The action's run records the protected fields that the delegate has kept.
                seen[0] = activeEditor;
                seen[1] = selection;
            }
        };
        ISelection selection = new StructuredSelection("x");
        IAction action = new Action() { };
        delegate.setActiveEditor(action, editor);
        delegate.selectionChanged(action, selection);
        delegate.run(action);
        // The editor is closed before the assertions, so it is closed even when they fail.
        closeAll();
        assertSame(editor, seen[0]);
        assertSame(selection, seen[1]);
    }

    /** Presses the dialog's buttons as the user would. */
    static class Picker<T> extends ListDialog<T> {
        Picker(T[] items) {
            // Labels are String.valueOf of each item, and the dialog's parent is the active shell.
            super(Display.getCurrent().getActiveShell(), items, toStrings(items));
        }

        static String[] toStrings(Object[] items) {
            String[] s = new String[items.length];
            for (int i = 0; i < items.length; i++)
                s[i] = String.valueOf(items[i]);
            return s;
        }

        /** Picks an index (or none, when negative) and presses a button once the dialog is open. */
        Picker<T> answer(int index, int button) {
            // open blocks in the dialog's own event loop, so the answer is queued with asyncExec
            // and runs once that loop dispatches it, when the shell exists.
            Display.getCurrent().asyncExec(() -> {
                if (index >= 0) {
                    Combo combo = combo(getShell());
                    combo.select(index);
                    // Combo.select sends no event, so Selection is fired by hand to let the dialog
                    // record the choice.
                    combo.notifyListeners(SWT.Selection, new Event());
                }
                buttonPressed(button);
            });
            return this;
        }

        static Combo combo(Composite c) {
            // Searches depth-first and returns the first Combo found, or null if the tree has
            // none.
            for (Control child : c.getChildren()) {
                Combo found = child instanceof Combo ? (Combo) child
                        : child instanceof Composite ? combo((Composite) child) : null;
                if (found != null)
                    return found;
            }
            return null;
        }
    }

    @Test
    public void listDialogGivesTheChosenItemOrCancelled() {
        String[] items = { "first", "second" };
        // OK after choosing index 1 makes open return 1 and openAndReturnSelected return "second".
        assertEquals(1, new Picker<String>(items).answer(1, IDialogConstants.OK_ID).open());
        assertEquals("second", new Picker<String>(items).answer(1, IDialogConstants.OK_ID).openAndReturnSelected());
        // With no choice made, OK yields the first item.
        assertEquals("first", new Picker<String>(items).answer(-1, IDialogConstants.OK_ID).openAndReturnSelected());
        // Cancel gives CANCELLED from open and null from openAndReturnSelected, even after a
        // choice.
        assertEquals(ListDialog.CANCELLED, new Picker<String>(items).answer(1, IDialogConstants.CANCEL_ID).open());
        assertNull(new Picker<String>(items).answer(1, IDialogConstants.CANCEL_ID).openAndReturnSelected());
        // An empty list with OK gives -1.
        assertEquals(-1, new Picker<String>(new String[0]).answer(-1, IDialogConstants.OK_ID).open());
    }

    @Test
    public void javaTypesOfAProjectGroupedByFirstCharacter() throws Exception {
        IProject project = ResourcesPlugin.getWorkspace().getRoot().getProject("java");
        project.create(null);
        project.open(null);
        IProjectDescription description = project.getDescription();
        // The Java nature lets JavaCore.create treat the project as a Java project.
        description.setNatureIds(new String[] { JavaCore.NATURE_ID });
        project.setDescription(description, null);
        File lib = jar(project.getLocation().append("lib.jar").toFile(), null,
                "app/model/Door.class", "app/model/Gate.class", "util/Strings.class");
        // The jar was written through java.io, so the workspace is refreshed before the classpath
        // refers to it.
        project.refreshLocal(IProject.DEPTH_INFINITE, null);
        JavaCore.create(project).setRawClasspath(new IClasspathEntry[] {
                JavaCore.newLibraryEntry(new Path(lib.getAbsolutePath()), null, null) }, null);

        Map<String, Set<String>> types = JavaTypeFinder.getAllJavaTypes(project);

        // Keys are the first character of each qualified type name; "app.model.Door" and
        // "app.model.Gate" share "a".
        assertEquals(Map.of("a", Set.of("app.model.Door", "app.model.Gate"), "u", Set.of("util.Strings")), types);
    }

    @Test
    public void analyzerReportsTheBottomMostUndeclaredName() {
        // Each transition gets at most one report. Where both ends are undeclared, the later one
        // in the text is reported: Y at 3:8 rather than X at 3:3, and Z at 5:1 rather than W at
        // 4:7. Q is reported because S is declared.
        String text = "automaton A {\n  state S;\n  X -> Y;\n      W ->\nZ;\n  Q -> S;\n}";
        AutomatonAnalyzer analyzer = new AutomatonAnalyzer();

        List<ProblemReport> reports = analyzer.check(new AutomatonParser("f").parse(text).getAst(), text);

        assertEquals(3, reports.size());
        assertEquals("Undeclared state Y 3:8", describe(reports.get(0)));
        assertEquals("Undeclared state Z 5:1", describe(reports.get(1)));
        assertEquals("Undeclared state Q 6:3", describe(reports.get(2)));

        var selecting = new AutomatonAnalyzer() {
            ProblemReport select(ProblemReport first, ProblemReport second) {
                return selectBottomMostSemanticViolation(first, second);
            }
        };
        ProblemReport lower = new ProblemReport(ProblemReport.Type.ERROR, "lower", 5, 1);
        ProblemReport right = new ProblemReport(ProblemReport.Type.ERROR, "right", 4, 9);
        // A later line wins over an earlier one (5 over 4), whatever the order of the arguments.
        assertSame(lower, selecting.select(lower, new ProblemReport(ProblemReport.Type.ERROR, "upper", 4, 7)));
        assertSame(right, selecting.select(right, new ProblemReport(ProblemReport.Type.ERROR, "left", 4, 7)));
    }

    static String describe(ProblemReport r) {
        // Formats a report as "message line:column" so one string compares all three.
        return r.getMessage() + " " + r.getLine() + ":" + r.getColumn();
    }
}
