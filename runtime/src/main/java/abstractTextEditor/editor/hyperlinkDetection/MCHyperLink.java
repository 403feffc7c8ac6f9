package abstractTextEditor.editor.hyperlinkDetection;

import abstractTextEditor.editor.AbstractTextEditor;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

import mc.DSLRoot;

import org.eclipse.core.filesystem.EFS;
import org.eclipse.core.filesystem.IFileStore;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.Path;
import org.eclipse.jface.text.IRegion;
import org.eclipse.jface.text.hyperlink.IHyperlink;
import org.eclipse.swt.program.Program;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.ide.FileStoreEditorInput;
import org.eclipse.ui.ide.IDE;

/**
 * Provides a basic hyperlink implementation.
 * It consists of a source location represented as region of type {@link IRegion}
 * (e.g. StartOffset and Length)
 * and a a target location (by name of file or by window/editor offset).
 **/
public class MCHyperLink 
  implements IHyperlink, Comparable<MCHyperLink> {

    protected IRegion region;
    protected int targetJumpPosition;
    protected AbstractTextEditor editor;
    protected int targetLength;
    protected String targetFileName;
    /**
     * false unless a file constructor sets it.
     */
    protected boolean useExternal = false;
    protected String hyperlinkText;

    /**
     * Creates a new hyperlink to window-/editor-local offset.
     *
     * @param region IRegion object representing the source region responsible for the hyperlink
     * @param targetJumpPosition integer offset in the actual windows/editor
     * @param targetLength Length of the range
     * @param editor AbstractTextEditor Where the hyperlink points to
     */
    public MCHyperLink(IRegion region, int targetJumpPosition, int targetLength, AbstractTextEditor editor) {
        this.region = region;
        this.targetJumpPosition = targetJumpPosition;
        this.editor = editor;
        this.targetLength = targetLength;

        // A null file name marks an editor-local link; open() and compareTo branch on it.
        targetFileName = null;
    }

    /**
     * Creates a new hyperlink to offset in a file
     *
     * @param region IRegion object representing the source region responsible for the hyperlink
     * @param targetJumpPosition integer offset in the target file
     * @param targetLength Length of the range
     * @param targetFileName the target filename
     * @param useExternal open the file with an external program
     */
    public MCHyperLink(IRegion region, int targetJumpPosition, int targetLength, String targetFileName, boolean useExternal) {
        this.region = region;
        this.targetJumpPosition = targetJumpPosition;
        // A null editor marks a file link; open() handles a file only when editor is null.
        this.editor = null;
        this.targetLength = targetLength;
        this.targetFileName = targetFileName;
        this.useExternal = useExternal;
    }

    /**
     * Creates a new hyperlink to offset in the file of a DSLRoot
     *
     * @param region  IRegion object representing the source region responsible for the hyperlink
     * @param targetJumpPosition integer offset in the target file
     * @param targetLength Length of the range
     * @param dslRoot the root whose filename is the target
     * @param useExternal open the file with an external program
     */
    public MCHyperLink(IRegion region, int targetJumpPosition, int targetLength, DSLRoot dslRoot, boolean useExternal) {
        this.region = region;
        this.targetJumpPosition = targetJumpPosition;
        this.editor = null;
        this.targetLength = targetLength;
        // dslRoot must not be null; its file name is read once, here.
        this.targetFileName = dslRoot.getFilename();
        this.useExternal = useExternal;
    }

    /**
     * Creates a new hyperlink where the source region remains uninitialized.
     * @param targetFilename filename of the target artifact
     * @param targetJumpPosition integer offset in the target file
     * @param targetLength Length of the range
     */
    public MCHyperLink(String targetFilename, int targetJumpPosition, int targetLength) {
        // region, editor and hyperlinkText stay null, so getHyperlinkRegion returns null.
        this.targetFileName = targetFilename;
        this.targetJumpPosition = targetJumpPosition;
        this.targetLength = targetLength;
    }

    /**
     * Creates a new hyperlink with text label.
     * @param region the underlined region
     * @param hyperlinkText the text label of the hyperlink
     * @param editor the editor to jump in
     * @param targetFileName
     * @param external open file in external tool
     * @param targetJumpPosition Target Document Offset
     * @param targetLength Target Document Length
     * @param currentRoot the current editor DSLRoot (unused)
     */
    public MCHyperLink(IRegion region, String hyperlinkText, AbstractTextEditor editor, String targetFileName, boolean external, int targetJumpPosition, int targetLength, DSLRoot currentRoot)
    {
        // May set both editor and file name; with both non-null, open() matches no branch and does
        // nothing.
        this.region = region;
        this.hyperlinkText = hyperlinkText;
        this.editor = editor;
        this.targetFileName = targetFileName;
        this.useExternal = external;
        this.targetJumpPosition = targetJumpPosition;
        this.targetLength = targetLength;
    }

    /**
     * Get the source region responsible for the hyperlink
     *
     * @see org.eclipse.jface.text.hyperlink.IHyperlink#getHyperlinkRegion()
     */
    public IRegion getHyperlinkRegion() {
        return region;
    }

    /**
     * Get the target of the hyperlink.
     * Returns the text label if set, otherwise filename&lt;position&gt; if set to a file,
     * or &lt;position&gt; for an editor target.
     *
     * @see org.eclipse.jface.text.hyperlink.IHyperlink#getHyperlinkText()
     */
    public String getHyperlinkText() {
        // Precedence: explicit label, then file name with position, then position only, else null.
        if(hyperlinkText != null) {
            return hyperlinkText;
        } else if(targetFileName != null) {
            return targetFileName + "<" + targetJumpPosition + ">";
        } else if(editor != null) {
            return "<" + targetJumpPosition + ">";
        } else {
            return null;
        }
    }
    
    public void setHyperlinkText(String hyperlinkText) {
        this.hyperlinkText = hyperlinkText;
    }
    

    /**
     * Get the type of hyperlink
     *
     * @see org.eclipse.jface.text.hyperlink.IHyperlink#getTypeLabel()
     */
    public String getTypeLabel() {
        return null;
    }

    /**
     * Jumps to the hyperlink
     */
    public void open() {
        // Only one of editor and targetFileName may be set for anything to happen.
        if(targetFileName == null && editor != null) {
            //jump to offset in editor
            editor.selectAndReveal(targetJumpPosition,targetLength);
        } else if(targetFileName != null && editor == null) {
            //file in the workspace
            IWorkbenchPage page = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
            
            // normalize path separators
            String fullpath = targetFileName.replace('\\', '/');
            
            // the workspace file at that location; null for a file outside the workspace
            IFile file = ResourcesPlugin.getWorkspace().getRoot().getFileForLocation(new Path(fullpath));
            // A missing or outside file falls through to the file-store or external branches.
            if(file != null && file.exists())
            {
                try {
                    IDE.openEditor(page,file);
                    // Only text editors take a selection; other editors open without a jump.
                    if(page.getActiveEditor() instanceof org.eclipse.ui.texteditor.AbstractTextEditor) {
                        org.eclipse.ui.texteditor.AbstractTextEditor edi = (org.eclipse.ui.texteditor.AbstractTextEditor) page.getActiveEditor();
                        edi.selectAndReveal(targetJumpPosition,targetLength);
                        edi.setFocus();
                    }
                }
                catch (PartInitException e) {
                    e.printStackTrace();
                }
            }
            else if(useExternal == false)
            {            
                // a file outside of the workspace is opened through a file store in the default text editor

                File fileToOpen = new File(targetFileName);
                if (fileToOpen.exists() && fileToOpen.isFile())
                {
                    IFileStore fileStore = null;
                    try {
                        // If canonicalization fails, fileStore stays null and the following block
                        // still runs.
                        fileStore = EFS.getLocalFileSystem().getStore(fileToOpen.getCanonicalFile().toURI());
                    }
                    catch (IOException e1) {
                        e1.printStackTrace();
                    }
                    
                    try{
                        IEditorInput input = new FileStoreEditorInput(fileStore);
                        // The default text editor is used whatever the file type.
                        String editorId = "org.eclipse.ui.DefaultTextEditor";
                        page.openEditor( input, editorId );

                        if(page.getActiveEditor() instanceof org.eclipse.ui.texteditor.AbstractTextEditor) {
                            org.eclipse.ui.texteditor.AbstractTextEditor edi = (org.eclipse.ui.texteditor.AbstractTextEditor) page.getActiveEditor();
                            edi.selectAndReveal(targetJumpPosition,targetLength);
                            edi.setFocus();
        
                            // The warning appears only after a text editor has opened and jumped.
                            final MessageBox dialog = new MessageBox(edi.getSite().getShell());
                            dialog.setText("Warning");
                            dialog.setMessage("0xA0567 The loaded file is not in the current workspace. It is possible, but not recommded to change it!");
                            dialog.open();
                        }
                    }catch (PartInitException e) {

                      e.printStackTrace();
                    }catch (Exception e) {
                          e.printStackTrace();
                    }
                }
                else
                {
                    try
                    {
                        // Thrown and caught at once only to print the trace; the caller sees no
                        // exception.
                        throw new FileNotFoundException(targetFileName);
                    }
                    catch (FileNotFoundException e)
                    {
                        e.printStackTrace();
                    }
                }
            }
            else if(useExternal == true)
            {
                // Hands the file to the system program; jump position and length are not applied.
                Program.launch(targetFileName);
            }

        }
    }

  
    /* Provides the following comparison scheme:
     * lnk1 == lnk2 if the target file, position and length are equal
     * otherwise editor targets come first, then by file name, position and length
     */
    @Override
    public int compareTo(MCHyperLink lnk)
    {
        if(lnk.targetFileName == null ^ targetFileName == null) return targetFileName == null ? -1 : 1; // hyperlinks point to different things

        // With no file on either side, only position and length are compared; the editors
        // themselves are not.
        if(lnk.targetFileName == null && targetFileName == null) // hyperlinks point to the same editor...
            if(lnk.targetJumpPosition == targetJumpPosition && 
              lnk.targetLength == targetLength) return 0; // ...and the same position in this editor
        // Both file names are non-null here, because the cases with exactly one null returned
        // earlier.
        if(lnk.targetFileName != null && lnk.targetFileName.equals(targetFileName)) // different files or other editor
            if(lnk.targetJumpPosition == targetJumpPosition && lnk.targetLength == targetLength) return 0; // same files and same position in that file

        // target values differ...
        if(targetFileName != null && !targetFileName.equals(lnk.targetFileName)) return targetFileName.compareTo(lnk.targetFileName);
        return targetJumpPosition != lnk.targetJumpPosition ? Integer.compare(targetJumpPosition, lnk.targetJumpPosition) : Integer.compare(targetLength, lnk.targetLength);
    } 
}
