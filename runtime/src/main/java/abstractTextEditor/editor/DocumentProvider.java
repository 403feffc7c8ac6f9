/*
 * Extends the Eclipse file document provider so that every document it creates gets a rule-based
 * partitioner, and so that URI inputs outside the workspace are read through the EFS file store.
 * createDocument lets the superclass build and fill the document, then attaches a
 * DefaultPartitioner driven by the scanner from getScanner. Subclasses change the partitioning
 * rules by overriding getScanner only.
 */
package abstractTextEditor.editor;

import java.io.IOException;
import java.io.InputStream;

import org.eclipse.core.filesystem.EFS;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.IDocumentPartitioner;
import org.eclipse.jface.text.rules.DefaultPartitioner;
import org.eclipse.jface.text.rules.IPredicateRule;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IFileEditorInput;
import org.eclipse.ui.IURIEditorInput;
import org.eclipse.ui.editors.text.FileDocumentProvider;

/**
 * DocumentProvider-class
 */
public class DocumentProvider extends FileDocumentProvider {

  /*
   * (non-Javadoc)
   * 
   * @see org.eclipse.ui.editors.text.FileDocumentProvider#createDocument(java .lang.Object)
   */
  @Override
  protected IDocument createDocument(Object element) throws CoreException {
    // The superclass may return null, for example for an element it cannot handle, so the
    // partitioner is attached only to a real document.
    IDocument document = super.createDocument(element);
    if (document != null) {
      // The content types the partitioner can report; the scanner's rules must produce tokens
      // among these or the default content type.
      String[] partitions = new String[] { PartitionScanner.MULTILINE_COMMENT,
          PartitionScanner.SINGLELINE_COMMENT,
          PartitionScanner.MC_STRING, IDocument.DEFAULT_CONTENT_TYPE
      };
      // A fresh scanner per document keeps partitioning state from being shared between open
      // documents.
      PartitionScanner ps = getScanner();
      IDocumentPartitioner partitioner = new DefaultPartitioner(
          ps,
          partitions);
      // connect lets the partitioner scan the current text and follow later edits; it runs before
      // the document is given the partitioner so the partitioning exists when it is first queried.
      partitioner.connect(document);
      document.setDocumentPartitioner(partitioner);
    }
    return document;
  }

  /**
   * Also reads files outside the workspace, which the file document provider leaves empty.
   */
  @Override
  protected boolean setDocumentContent(IDocument document, IEditorInput editorInput, String encoding)
      throws CoreException {
    // Workspace files (IFileEditorInput) still take the superclass path, which reads them through
    // the workspace resource.
    if (editorInput instanceof IURIEditorInput && !(editorInput instanceof IFileEditorInput)) {
      try (InputStream in = EFS.getStore(((IURIEditorInput) editorInput).getURI()).openInputStream(
          EFS.NONE, null)) {
        // Delegates to the inherited stream overload, which decodes the bytes with the given
        // encoding into the document.
        setDocumentContent(document, in, encoding);
      } catch (IOException e) {
        // IOExceptions from opening, reading or closing are rethrown as a CoreException.
        throw new CoreException(Status.error(e.getMessage(), e));
      }
      // Reports that content was set, so callers treat the input as loaded.
      return true;
    }
    return super.setDocumentContent(document, editorInput, encoding);
  }

  /**
   * @return a scanner recognizing single line and empty multi line comments
   */
  protected PartitionScanner getScanner() {
    return new PartitionScanner() {

      @Override
      protected IPredicateRule[] getRules() {
        // Only these two rules are active, so only those comment forms become separate partitions.
        return new IPredicateRule[] { singleLineComment,
            emptyMultiLineComment };
      }

    };
  }
}
