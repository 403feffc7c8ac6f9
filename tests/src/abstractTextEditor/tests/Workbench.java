/*
 * Helpers for UI tests that create workspace files with their project and folders, open the
 * example editor and wait until its first reconcile sets a root, reach its projection viewer, read
 * a file's markers, pump the SWT event loop until a condition holds, and close all editors.
 * Callers must be on the UI thread, since waitFor uses the current display.
 */
package abstractTextEditor.tests;

import static org.junit.jupiter.api.Assertions.fail;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.jface.text.ITextOperationTarget;
import org.eclipse.jface.text.source.projection.ProjectionViewer;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.ide.IDE;

import example.AutomatonEditor;

/**
 * Workspace files, the example editor and waiting for its reconciler, on the UI thread.
 */
public class Workbench {

    public static IFile file(String project, String path, String content) throws CoreException {
        IProject p = ResourcesPlugin.getWorkspace().getRoot().getProject(project);
        if (!p.exists())
            p.create(null);
        // The project is opened after creation because a newly created project is not yet open.
        p.open(null);
        IFile file = p.getFile(path);
        folders(file.getParent());
        // An existing file is deleted so that create can write the new content.
        if (file.exists())
            file.delete(true, null);
        file.create(new ByteArrayInputStream(content.getBytes(StandardCharsets.UTF_8)), true, null);
        return file;
    }

    static void folders(IContainer c) throws CoreException {
        // Recurses up to the first existing ancestor, then creates folders top-down; each missing
        // container must be a folder, which holds once file() has made the project.
        if (!c.exists()) {
            folders(c.getParent());
            ((IFolder) c).create(true, true, null);
        }
    }

    public static IWorkbenchPage page() {
        return PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
    }

    public static AutomatonEditor open(IFile file) throws CoreException {
        AutomatonEditor editor = (AutomatonEditor) IDE.openEditor(page(), file);
        // A non-null root marks the first reconcile.
        waitFor("the editor's first reconcile", () -> editor.getRoot() != null);
        return editor;
    }

    public static ProjectionViewer viewer(AutomatonEditor editor) {
        return (ProjectionViewer) editor.getAdapter(ITextOperationTarget.class);
    }

    public static IMarker[] markers(IFile file, String type) {
        try {
            // DEPTH_ZERO restricts the search to the file itself, while true includes marker
            // subtypes.
            return file.findMarkers(type, true, IResource.DEPTH_ZERO);
        } catch (CoreException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Runs the event loop until the condition holds, for at most 20 seconds.
     */
    public static void waitFor(String what, BooleanSupplier condition) {
        // Display.getCurrent returns null off the UI thread, and readAndDispatch would then throw.
        Display display = Display.getCurrent();
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            // fail throws, which ends the loop.
            if (System.currentTimeMillis() > end)
                fail("timed out waiting for " + what);
            // With no pending events, sleep briefly instead of spinning.
            if (!display.readAndDispatch()) {
                try {
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    // Restores the interrupt flag and keeps waiting.
                    Thread.currentThread().interrupt();
                }
            }
        }
    }

    public static void closeAll() {
        // false closes editors without saving, so unsaved changes are discarded.
        page().closeAllEditors(false);
    }
}
