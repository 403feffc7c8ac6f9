/*
 * Tests that a type content provider client keeps each project's type entries in step with the
 * workspace as model files are added or deleted, the build configuration changes, and projects are
 * created or removed. The nested client records one entry per resource and passes workspace deltas
 * to a delta visitor. Helpers write exported symbol table files into the project's symbol table
 * folder, read entry names back from the content-assist provider singleton, and wait for the
 * loader job family to finish. A second test checks the first-file search on a directory listing
 * whose order is fixed.
 */
package abstractTextEditor.tests;

import static abstractTextEditor.tests.Workbench.*;
import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Set;
import java.util.TreeSet;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IResourceChangeEvent;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.jobs.Job;
import org.junit.jupiter.api.Test;

import abstractTextEditor.editor.AbstractTextEditor;
import abstractTextEditor.editor.contenAssistant.provider.ContentAssistTypeProvider;
import abstractTextEditor.editor.contenAssistant.provider.TypeContentProviderClient;
import abstractTextEditor.editor.contenAssistant.provider.TypeContentProviderDeltaVisitor;
import abstractTextEditor.editor.contenAssistant.provider.TypeLoader;
import interfaces2.ISTEntry;
import interfaces2.helper.Pair;
import mc.DSLRoot;

/**
 * Type entries of a kind, per project, as a language plug-in's client keeps them.
 */
public class TypeEntriesTest {

    /**
     * Used as the entry kind, as the suffix of exported file names, and as the kind each entry
     * reports it loads.
     */
    static final String KIND = "Automaton";

    /** A client as a language plug-in hands it in; its model files lie under src/main/. */
    static class AutomatonTypes extends TypeContentProviderClient {
        /**
         * Built around this client; workspaceChanged hands each delta to it.
         */
        final TypeContentProviderDeltaVisitor visitor = new TypeContentProviderDeltaVisitor(this);

        AutomatonTypes() {
            // The first argument matches the extension of the model files the test creates, such
            // as Back.aut.
            super("aut", KIND);
        }

        File firstFile(File path) {
            // Exposes getFirstFile to the second test.
            return getFirstFile(path);
        }

        @Override
        public void addEntryFromResource(IResource resource) {
            // For /types/src/main/door/Back.aut the test expects door.Back, as the assertion after
            // its creation shows.
            String name = getQualifiedNameFromPath(resource.getFullPath());
            addEntry(resource.getProject(), entryKind, new ISTEntry() {
                public String getName() { return name; }
                public String getSymtabKindToBeLoaded() { return KIND; }
            });
        }

        @Override
        protected DSLRoot<?> getRootFromProject(IProject project) {
            // Only the symbol table folder is set, so it points where the exported helper writes
            // its files.
            DSLRoot<Object> root = new DSLRoot<Object>(null, "", null);
            root.setSymtabDir(symtab(project).getPath());
            return root;
        }

        @Override
        public void workspaceChanged(IResourceChangeEvent event) {
            try {
                // The method declares no checked exception, so a failed visit is rethrown
                // unchecked and fails the test.
                event.getDelta().accept(visitor);
            } catch (CoreException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    static File symtab(IProject project) {
        return new File(project.getLocation().toFile(), AbstractTextEditor.MC_SymtabDir);
    }

    static File exported(IProject project, String simpleName) throws IOException {
        // For Front this is <symtab>/door/Front-Exported-Automaton; mkdirs creates door first, and
        // createNewFile leaves an existing file as it is.
        File f = new File(symtab(project), "door/" + simpleName + "-Exported-" + KIND);
        f.getParentFile().mkdirs();
        f.createNewFile();
        return f;
    }

    static Set<String> entries(IProject project) {
        Set<String> names = new TreeSet<String>();
        // A TreeSet makes comparison with Set.of independent of order; for a project the provider
        // no longer knows, this loop throws NullPointerException, as asserted below.
        for (Pair<String, ISTEntry> pair : ContentAssistTypeProvider.getInstance().getEntries(project, KIND))
            names.add(pair.getSecond().getName());
        return names;
    }

    static void loaded() throws InterruptedException {
        // Blocks until every job of the loader family has finished.
        Job.getJobManager().join(TypeLoader.MY_FAMILY, null);
    }

    @Test
    public void entriesFollowModelFilesConfigurationAndProjects() throws Exception {
        IProject project = file("types", "build.cfg", "name x\nconfig {\n  a\n}\n").getProject();
        File front = exported(project, "Front");
        AutomatonTypes client = new AutomatonTypes();

        // Only Front is exported at this point, so the first load yields just door.Front.
        client.earlyStartup();
        loaded();
        assertEquals(Set.of("door.Front"), entries(project));

        File back = exported(project, "Back");
        IFile model = file("types", "src/main/door/Back.aut", "automaton Back {}");
        loaded();
        assertEquals(Set.of("door.Front", "door.Back"), entries(project));

        // No wait follows, so the entry and Back's exported file must be gone as soon as the
        // delete returns.
        model.delete(true, null);
        assertEquals(Set.of("door.Front"), entries(project));
        assertFalse(back.exists());

        exported(project, "Side");
        IFile cfg = project.getFile("build.cfg");
        // Changing the config body from a to b is expected to start a reload that picks up Side.
        cfg.setContents("name x\nconfig {\n  b\n}\n".getBytes(), true, false, null);
        loaded();
        assertEquals(Set.of("door.Front", "door.Side"), entries(project));
        exported(project, "Top");
        // Only the name changes here, and the test expects no loader job, so Top stays absent
        // though exported.
        cfg.setContents("name y\nconfig {\n  b\n}\n".getBytes(), true, false, null);
        assertEquals(0, Job.getJobManager().find(TypeLoader.MY_FAMILY).length);
        assertEquals(Set.of("door.Front", "door.Side"), entries(project));

        IProject added = ResourcesPlugin.getWorkspace().getRoot().getProject("added");
        added.create(null);
        assertEquals(Set.of(), entries(added));
        added.delete(true, null);
        // the provider no longer knows the project
        assertThrows(NullPointerException.class, () -> entries(added));

        // a file without the postfix beside the symbol table files stays
        File notes = new File(symtab(project), "door/notes.txt");
        notes.createNewFile();
        // Front.aut was never created; the call still drops door.Front and its exported file but
        // keeps notes.txt, which lacks the -Exported-Automaton postfix.
        client.deleteEntryFromResource(project.getFile("src/main/door/Front.aut"));
        assertEquals(Set.of("door.Side"), entries(project));
        assertFalse(front.exists());
        assertTrue(notes.exists());
    }

    @Test
    public void firstModelFileIsFoundAfterOtherEntries() throws Exception {
        File dir = Files.createTempDirectory("models").toFile();
        File empty = new File(dir, "empty");
        empty.mkdir();
        File model = new File(dir, "Door.aut");
        model.createNewFile();
        // Fixes the listing order: the empty directory comes before the model file.
        File ordered = new File(dir.getPath()) {
            @Override
            public File[] listFiles() {
                return new File[] { empty, model };
            }
        };
        // The empty directory must be skipped and Door.aut returned.
        assertEquals(model, new AutomatonTypes().firstFile(ordered));
    }
}
