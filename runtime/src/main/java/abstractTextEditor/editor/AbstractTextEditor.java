/*
 * Base Eclipse text editor for a DSL. Subclasses supply parsing, pretty-printing, problem reports,
 * a language handler and an annotation filter, and this class wires them into folding, problem and
 * task markers, the outline page and a Format action. Folding depends on createSourceViewer
 * building a ProjectionViewer; createPartControl then installs projection support and stores the
 * annotation model that updateFoldingStructure writes to. getSegments and getFoldings call parse
 * before reading the annotation filter. Markers on the file resource are deleted and rebuilt in
 * full on each call. The nested visitor and getOffSet turn AST line and column positions into
 * document offsets to find the node that encloses a selection.
 */
package abstractTextEditor.editor;

import com.google.common.collect.Maps;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mc.DSLTool;
import mc.Errorhandler;
import mc.ExecutionParameter;
import mc.ProblemReport;
import mc.antlr.RecognitionException;
import mc.ast.ASTNode;
import mc.ast.SourcePosition;
import mc.ast.Visitor;
import mc.helper.NameHelper;

import org.eclipse.core.filesystem.URIUtil;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.text.ITextHover;
import org.eclipse.jface.text.Position;
import org.eclipse.jface.text.contentassist.IContentAssistProcessor;
import org.eclipse.jface.text.hyperlink.IHyperlinkDetector;
import org.eclipse.jface.text.source.Annotation;
import org.eclipse.jface.text.source.ISourceViewer;
import org.eclipse.jface.text.source.IVerticalRuler;
import org.eclipse.jface.text.source.projection.ProjectionAnnotation;
import org.eclipse.jface.text.source.projection.ProjectionAnnotationModel;
import org.eclipse.jface.text.source.projection.ProjectionSupport;
import org.eclipse.jface.text.source.projection.ProjectionViewer;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IFileEditorInput;
import org.eclipse.ui.editors.text.TextEditor;
import org.eclipse.ui.ide.FileStoreEditorInput;
import org.eclipse.ui.part.FileEditorInput;
import org.eclipse.ui.texteditor.MarkerUtilities;
import org.eclipse.ui.views.contentoutline.IContentOutlinePage;

public abstract class AbstractTextEditor extends TextEditor {

    /**
     * Outline page created lazily by getAdapter and null until the workbench first asks for it,
     * hence the null checks wherever it is refreshed.
     */
    protected TheContentOutlinePage fOutlinePage;

    public static final String SOURCEPOSITIONS_ID = "POSITIONS";

    protected Segment[] segments;

    /**
     * Starts true and is set true again by doSetInput and dispose; read and written through
     * isUnparsed and setUnparsed.
     */
    protected boolean isUnparsed = true;

    protected ProjectionAnnotationModel annotationModel;

    /**
     * Projection annotations installed by the previous updateFoldingStructure call, which the next
     * call removes; null before the first call.
     */
    protected Annotation[] oldAnnotations;

    protected IContentAssistProcessor contentProcessor;

    protected List<IHyperlinkDetector> hyperLinkDetectors;

    protected ITextHover textHover;

    /**
     * Problem reports gathered by ErrorCollector instances.
     */
    protected List<ProblemReport> reports = new ArrayList<ProblemReport>();

    /**
     * Maps a tool class name to its symbol table directory; the constructor adds one entry using
     * MC_SymtabDir.
     */
    protected Map<String, String> symtabSuffixes = new HashMap<String, String>();

    protected boolean isDisposed = false;

    /**
     * While true, updateOutline does not refresh the outline page.
     */
    protected boolean hasErrors = false;

    protected SourceViewerConfig config;

    public static final String MC_SymtabDir = "target/generated-sources/monticore/symboltable";

    /*
     * Menu entry for "Format".
     */
    class FormatAction extends Action {

        public static final String ID = "mc.base.FormatAction";

        @Override
        public String getId() {
            return ID;
        }

        @Override
        public String getText() {
            return "Format";
        }

        /**
         * A null result from prettyprint leaves the document and outline untouched. Otherwise the
         * whole text is replaced, the document provider is told the document changed and the
         * outline is refreshed.
         */
        @Override
        public void run() {
            super.run();
            String s = prettyprint();
            if (s != null) {
                AbstractTextEditor.this.setText(s);
                getDocumentProvider().changed(getDocumentProvider().getDocument(getEditorInput()));
                if (fOutlinePage != null)
                    fOutlinePage.update();
            }
        }

    }

    @Override
    protected void createActions() {
        super.createActions();
        // Registered under the same ID that editorContextMenuAboutToShow adds, so the context menu
        // entry finds this action.
        setAction(FormatAction.ID, new FormatAction());
    }

    public SourceViewerConfig getConfig() {
        return config;
    }

    @Override
    protected void editorContextMenuAboutToShow(IMenuManager menu) {
        super.editorContextMenuAboutToShow(menu);
        addAction(menu, FormatAction.ID);
    }

    public void createPartControl(Composite parent) {
        super.createPartControl(parent);

        // folding
        final ProjectionViewer viewer = (ProjectionViewer) getSourceViewer();
        // The cast holds because createSourceViewer builds a ProjectionViewer. Projection support
        // is installed first, then TOGGLE switches projection mode on, and only after that is the
        // annotation model taken; until this runs the model is null.
        final ProjectionSupport support = new ProjectionSupport(viewer, getAnnotationAccess(),
                getSharedColors());
        support.install();
        viewer.doOperation(ProjectionViewer.TOGGLE);
        annotationModel = viewer.getProjectionAnnotationModel();
    }

    /**
     * This implementation simply performs the default behavior.
     *
     * @param partName
     *            the new part name
     */
    @Override
    public void setPartName(String partName) {
        super.setPartName(partName);

    }

    @Override
    protected ISourceViewer createSourceViewer(Composite parent, IVerticalRuler ruler, int styles) {
        // viewer with folding support
        final ISourceViewer viewer = new ProjectionViewer(parent, ruler, getOverviewRuler(),
                isOverviewRulerVisible(), styles);
        // ensure decoration support has been created and configured.
        getSourceViewerDecorationSupport(viewer);
        return viewer;
    }

    /**
     * Replaces the current folding regions with one new ProjectionAnnotation per position, so
     * three positions give three annotations swapped in for the previous set by a single
     * modifyAnnotations call. If the model is not available yet, nothing is shown, but the array
     * is still kept as oldAnnotations.
     */
    public void updateFoldingStructure(List<Position> positions) {
        final Annotation[] annotations = new Annotation[positions.size()];

        // this will hold the new annotations along
        // with their corresponding positions
        final Map<ProjectionAnnotation, Position> newAnnotations = Maps.newHashMap();
        for (int i = 0; i < positions.size(); i++) {
            final ProjectionAnnotation annotation = new ProjectionAnnotation();
            newAnnotations.put(annotation, positions.get(i));
            annotations[i] = annotation;
        }
        if (annotationModel != null) {
            annotationModel.modifyAnnotations(oldAnnotations, newAnnotations, null);
        }
        oldAnnotations = annotations;
    }

    @Override
    protected void initializeEditor() {
        // Keywords are registered before the viewer configuration is built, because CodeScanner
        // reads KeywordAndSegmentFactory.getInstance() in its field initializer.
        KeywordAndSegmentFactory.createFactory(getEditorLanguageHandler()
                .getLanguageInformations()
                .getKeywordsToLanguage(), this);
        super.initializeEditor();
        // Only this provider attaches the comment partitioner that colouring relies on.
        setDocumentProvider(new DocumentProvider());

        config = new SourceViewerConfig(this);
        setSourceViewerConfiguration(config);

        // The subclass hook runs last, after the document provider and the configuration are in
        // place.
        init();
    }

    public AbstractTextEditor() {
        symtabSuffixes.put("mc.mcgrammar.MCExtendedEditorTool", MC_SymtabDir);
    }

    protected abstract void init();

    // Inserts an additional execution parameter into the tool's analyses.
    protected void insertSetAstWorkflowAfterParsing(DSLTool tool) {
        // Example: analyses [load, parse, check] give indexOfParse 1, so the parameter is inserted
        // at index 2, directly after parse. An empty list leaves indexOfParse at -1, so the
        // parameter is inserted at index 0.
        ExecutionParameter par = new ExecutionParameter("ALL", "zero");
        List<ExecutionParameter> analysis = tool.getParameters().getAnalyses();
        int indexOfParse = -1;
        int curr = 0;
        for (ExecutionParameter p : analysis) {
            if (p.getName().equals("parse")) {
                indexOfParse = curr;
                break;
            }
            curr++;
        }
        // Without a "parse" the parameter is appended after the last analysis.
        if (indexOfParse == -1)
            indexOfParse = curr - 1;
        analysis.add((indexOfParse + 1), par);

    }

    /**
     * Clears the outline input, then forces one more parse and republishes problem markers from
     * createProblemReports before the part is disposed. isDisposed reads true only during these
     * steps and is reset afterwards.
     */
    public void dispose() {
        isDisposed = true;
        if (fOutlinePage != null)
            fOutlinePage.setInput(null);
        isUnparsed = true;
        parse();
        showProblemReports(createProblemReports());
        super.dispose();
        isDisposed = false;
    }

    @Override
    public void doRevertToSaved() {
        super.doRevertToSaved();
        if (fOutlinePage != null)
            fOutlinePage.update();
    }

    @Override
    public void doSave(IProgressMonitor monitor) {
        super.doSave(monitor);
        if (fOutlinePage != null)
            fOutlinePage.update();
    }

    @Override
    public void doSaveAs() {
        super.doSaveAs();
        if (fOutlinePage != null)
            fOutlinePage.update();
    }

    @Override
    public void doSetInput(IEditorInput input) throws CoreException {
        // New input marks the text as unparsed, and the outline, if it exists, is pointed at the
        // new input.
        super.doSetInput(input);
        isUnparsed = true;
        if (fOutlinePage != null)
            fOutlinePage.setInput(input);
    }

    @Override
    public Object getAdapter(Class required) {
        // The outline page is created once, with the language's filters, and later requests get
        // the same instance. Other adapter types go to the superclass.
        if (IContentOutlinePage.class.equals(required)) {
            if (fOutlinePage == null) {
                fOutlinePage = new TheContentOutlinePage(getDocumentProvider(), this,
                        getEditorLanguageHandler().getLanguageInformations()
                                .getFilters().values());
                if (getEditorInput() != null)
                    fOutlinePage.setInput(getEditorInput());
            }
            return fOutlinePage;
        }
        return super.getAdapter(required);
    }

    public String getText() {
        return getDocumentProvider().getDocument(getEditorInput()).get();
    }

    public void setText(String text) {
        // cursor position
        StyledText styledText = getSourceViewer().getTextWidget();
        // Both the caret's pixel location and its character offset are saved, because replacing
        // the whole document can move the caret; both are restored afterwards.
        Point loc = styledText.getCaret().getLocation();
        int off = styledText.getCaretOffset();

        getDocumentProvider().getDocument(getEditorInput()).set(text);
        if (fOutlinePage != null)
            fOutlinePage.update();

        // restore cursor position
        styledText.getCaret().setLocation(loc);
        styledText.setCaretOffset(off);
    }

    public String getPathOfFilefolder() {
        if (getEditorInput() instanceof IFileEditorInput) {
            IFileEditorInput inp = ((IFileEditorInput) getEditorInput());
            String raw = inp.getFile().getRawLocation().toString();
            // Cuts at the last '/', so a raw location of /ws/proj/a.mc gives /ws/proj.
            return raw.substring(0, raw.lastIndexOf("/"));
        }
        return null;
    }

    public String getFilename() {
        if (getEditorInput() instanceof IFileEditorInput) {
            // Workspace files give their raw file-system location, files opened from outside the
            // workspace come through FileStoreEditorInput, and any other input gives null.
            return ((IFileEditorInput) getEditorInput()).getFile().getRawLocation().toString();
        }
        else if (getEditorInput() instanceof FileStoreEditorInput) {
            FileStoreEditorInput inp = ((FileStoreEditorInput) getEditorInput());
            inp.getURI().getPath();
            // The decoded local path, with "/" separators: "/x/a b.mc", or "C:/x/a.mc" on Windows.
            return URIUtil.toPath(inp.getURI()).toString();
        }
        return null;
    }

    public String getProjectFolder() {
        if (getEditorInput() instanceof IFileEditorInput) {
            IFile file = ((IFileEditorInput) getEditorInput()).getFile();
            ResourcesPlugin.getWorkspace().getRoot().
                    findContainersForLocation(file.getFullPath());
            // Returns the file-system location of the file's project, not the folder of the file
            // itself, and null for inputs that are not workspace files.
            return file.getProject().getLocation().toString();
        }
        return null;
    }

    public IProject getProject() {
        if (getEditorInput() instanceof IFileEditorInput) {
            return ((IFileEditorInput) getEditorInput()).getFile().getProject();
        }
        return null;
    }

    public void showProblemReports(ProblemReport[] reports) {
        // Markers are only changed for workspace files, but the document provider is told the
        // document changed in every case.
        if (getEditorInput() instanceof FileEditorInput) {
            IFile theFile = ((FileEditorInput) getEditorInput()).getFile();
            // Delete old problem markers
            try {
                // Removes all problem markers, subtypes included, so the new set fully replaces
                // the previous one.
                theFile.deleteMarkers(IMarker.PROBLEM, true, IResource.DEPTH_INFINITE);
            } catch (CoreException e) {
                e.printStackTrace();
            }

            // Create new problem markers, if there are any reports
            if (reports != null && (reports.length != 0)) {
                try {
                    Map<String, Object> theMap = new HashMap<String, Object>();
                    String originalResource;
                    String location;
                    for (ProblemReport report : reports) {
                        // The attribute map is reused across reports, so it is cleared each time
                        // to keep an earlier LOCATION or LINE_NUMBER from carrying over.
                        theMap.clear();
                        theMap.put(IMarker.MESSAGE, report.getMessage());
                        originalResource = getOriginalResourceOfProblemReport(report);
                        if (!originalResource.isEmpty()) {
                            location = originalResource + ": line " + report.getLine();
                            theMap.put(IMarker.LOCATION, location);
                        }
                        else {
                            theMap.put(IMarker.LINE_NUMBER, report.getLine());
                        }
                        // ERROR and FATALERROR both map to error severity. A report of an
                        // unrecognised type still gets a marker, only without a severity
                        // attribute, when assertions are disabled.
                        if (report.getType() == ProblemReport.Type.ERROR) {
                            theMap.put(IMarker.SEVERITY, IMarker.SEVERITY_ERROR);
                        }
                        else if (report.getType() == ProblemReport.Type.FATALERROR) {
                            theMap.put(IMarker.SEVERITY, IMarker.SEVERITY_ERROR);
                        }
                        else if (report.getType() == ProblemReport.Type.INFO) {
                            theMap.put(IMarker.SEVERITY, IMarker.SEVERITY_INFO);
                        }
                        else if (report.getType() == ProblemReport.Type.WARNING) {
                            theMap.put(IMarker.SEVERITY, IMarker.SEVERITY_WARNING);
                        }
                        else
                            assert false : "unknown type!";
                        MarkerUtilities.createMarker(theFile, theMap, IMarker.PROBLEM);
                    }
                } catch (CoreException e) {
                    e.printStackTrace();
                }
            }
        }
        getDocumentProvider().changed(getDocumentProvider().getDocument(getEditorInput()));
    }

    /**
     * Returns an empty string when the report names no resource, the editor has no filename, or
     * the edited filename ends with the report's simple name. Otherwise it returns that simple
     * name, which showProblemReports treats as another resource.
     */
    protected String getOriginalResourceOfProblemReport(ProblemReport report) {
        if (report.getResource() != null && getFilename() != null) {
            String simpleRes = NameHelper.getSimpleNameFromFilename(report
                    .getResource());
            return getFilename().endsWith(simpleRes) ? "" : simpleRes;
        }
        return "";
    }

    /**
     * Replaces the task markers of the edited file with the given todos.
     */
    public void addTask(List<TODO> todos) {
        if (getEditorInput() instanceof FileEditorInput) {
            IFile theFile = ((FileEditorInput) getEditorInput()).getFile();
            // Delete old task markers
            try {
                // Deletes all task markers of the file, subtypes included, before the new ones are
                // added.
                theFile.deleteMarkers(IMarker.TASK, true, IResource.DEPTH_INFINITE);
            } catch (CoreException e) {
                e.printStackTrace();
            }

            // Create new task markers, if there are any todos
            if (todos != null && (todos.size() != 0)) {
                try {
                    Map<String, Object> theMap = Maps.newHashMap();
                    for (TODO todo : todos) {
                        theMap.clear();
                        theMap.put(IMarker.MESSAGE, todo.getMessage());
                        theMap.put(IMarker.LINE_NUMBER, todo.getLine());
                        if (todo.getType() == TODO.Type.TODO) {
                            theMap.put(IMarker.SEVERITY, IMarker.SEVERITY_INFO);
                            theMap.put(IMarker.USER_EDITABLE, Boolean.FALSE);
                            MarkerUtilities.createMarker(theFile, theMap, IMarker.TASK);
                        }
                        else
                            assert false : "unknown type!";
                    }
                } catch (CoreException e) {
                    e.printStackTrace();
                }
            }
        }
        getDocumentProvider().changed(getDocumentProvider().getDocument(getEditorInput()));
    }

    public abstract AbstractEditorLanguageHandler getEditorLanguageHandler();

    public abstract AbstractAnnotationFilter getAnnotationFilter();

    public abstract ProblemReport[] createProblemReports();

    /**
     * Wraps a parser exception as an ERROR report with its message, line and column.
     */
    public ProblemReport createProblemReport(RecognitionException e) {
        return new ProblemReport(ProblemReport.Type.ERROR, e.getErrorMessage(), e.getLine(),
                e.getColumn());
    }

    /**
     * Calls parse first, so the annotation filter is read only after parsing.
     */
    public Segment[] getSegments() {
        parse();
        return getAnnotationFilter().getSegments();
    }

    public List<Position> getFoldings() {
        parse();
        return getAnnotationFilter().getFoldings();
    }

    /**
     * Returns the node chosen by SurroundingVisitor, or null if no node it visits has both a start
     * and an end position.
     */
    protected ASTNode getSurroundingNode(ASTNode root, Position p, String text) {
        SurroundingVisitor v = new SurroundingVisitor(p, text);
        root.traverse(v);
        return v.getNode();
    }

    protected abstract void parse();

    protected abstract String prettyprint();

    /*
     * helps calculate context-sensitive recommendations
     */
    class SurroundingVisitor extends Visitor {

        protected Position p;

        protected ASTNode node;

        protected String text;

        /**
         * Document offsets of the start and end of the best node found so far.
         */
        protected int nearestOffSetBefore;

        protected int nearestOffSetBehind;

        /**
         * Selection bounds as offsets: its start, and its start plus its length.
         */
        protected int pOffSetStart;

        protected int pOffSetEnd;

        public SurroundingVisitor(Position p, String text) {
            this.p = p;
            this.text = text;
            pOffSetStart = p.getOffset();
            pOffSetEnd = p.getOffset() + p.getLength();
        }

        public ASTNode getNode() {
            return node;
        }

        @Override
        public void addClient(Object arg0) {
        }

        @Override
        public void endVisit(ASTNode astNode) {
        }

        @Override
        public void startVisit(ASTNode astNode) {
            // Passes the node to traverse with this same visitor; null nodes are ignored.
            if (astNode != null) {
                astNode.traverse(this);
            }
        }

        @Override
        public void visit(ASTNode astNode) {
            // A node without both source positions cannot be mapped to offsets, so it is skipped.
            if (astNode.get_SourcePositionStart() == null
                    || astNode.get_SourcePositionEnd() == null) {
                return;
            }

            // The first node that can be mapped is taken as the starting candidate without any
            // check.
            if (node == null) {
                node = astNode;
                nearestOffSetBefore = getOffSet(astNode.get_SourcePositionStart(), text);
                nearestOffSetBehind = getOffSet(astNode.get_SourcePositionEnd(), text);
            }
            else {
                int itsOffsetBefore = getOffSet(astNode.get_SourcePositionStart(), text);
                int itsOffsetBehind = getOffSet(astNode.get_SourcePositionEnd(), text);
                // A later node replaces the candidate only if it starts at or before the selection
                // start, starts after the current candidate and ends at or past the selection end.
                // Example: with selection 10..12 and candidate 0..50, a node at 8..20 wins, while
                // a node at 11..20 is rejected because it starts after 10.
                if (itsOffsetBefore <= pOffSetStart) {
                    if (itsOffsetBefore > nearestOffSetBefore && itsOffsetBehind >= pOffSetEnd) {
                        node = astNode;
                        nearestOffSetBefore = itsOffsetBefore;
                        nearestOffSetBehind = itsOffsetBehind;
                    }
                }
            }
        }

    }

    protected String getSurroundingString(Position p, String s) {
        // Widens the selection to the run of non-blank characters around it. Example: s = "foo bar
        // baz", offset 5, length 0: start walks back to the space at 3, end walks forward to the
        // space at 7, and substring(3, 7) trimmed gives "bar". Needs a non-empty s and an offset
        // from 0 to s.length().
        int start = p.getOffset();
        // An offset at the very end is moved onto the last character so that charAt stays in
        // range.
        if (start == s.length())
            start--;
        char first = s.charAt(start);
        while (!(start == 0) && !isBlank(first)) {
            start--;
            first = s.charAt(start);
        }

        if (start < 0)
            start = 0;
        int end = p.getOffset() + p.getLength();
        if (end == s.length())
            end--;
        char last = s.charAt(end);
        while ((!(end == s.length() - 1) && !isBlank(last))) {
            end++;
            last = s.charAt(end);
        }

        // If the scan stopped on a last character that is not blank, end moves past it so that
        // substring keeps that character.
        if (end == s.length() - 1 && !isBlank(s.charAt(s.length() - 1)))
            end++;

        return s.substring(start, end).trim();
    }

    protected boolean isBlank(char c) {
        // isSpaceChar covers Unicode space separators but not newline or tab, so those two are
        // added; a carriage return counts as part of a word.
        return (Character.isSpaceChar(c) ||
                c == '\n' ||
                c == '\t'
        );
    }

    protected void async(Runnable r) {
        // Posts r to the UI thread of the ruler's display without waiting for it to run; nothing
        // is posted once that control is disposed.
        Control control = this.getVerticalRuler().getControl();
        if (!control.isDisposed())
            control.getDisplay().asyncExec(r);
    }

    public IContentAssistProcessor getContentProcessor() {
        return contentProcessor;
    }

    public ITextHover getTextHover() {
        return textHover;
    }

    protected int getOffSet(SourcePosition pos, String text) {
        String[] lines = text.split("\n");
        int ret = 0;
        int line = pos.getLine();
        int column = pos.getColumn();
        // The loop stops at the number of split lines, so a line past the end adds nothing more.
        for (int i = 0; i < line - 1 && i < lines.length; i++) {
            String currentLine = lines[i];
            ret += currentLine.length() + 1;
        }
        ret += column - 1;
        return ret;
    }

    protected class ErrorCollector extends Errorhandler {
        public ErrorCollector() {
        }

        @Override
        public void add(ProblemReport r) {
            // Reports for which the inherited isFiltered returns true are dropped; the rest go
            // into the editor's reports list.
            if (isFiltered(r)) {
                return;
            }
            AbstractTextEditor.this.reports.add(r);
        }
    }

    public List<IHyperlinkDetector> getHyperLinkDetectors() {
        return hyperLinkDetectors;
    }

    public void setHyperLinkDetectors(List<IHyperlinkDetector> hyperLinkDetectors) {
        this.hyperLinkDetectors = hyperLinkDetectors;
    }

    public boolean isUnparsed() {
        return isUnparsed;
    }

    public void setUnparsed(boolean isUnparsed) {
        this.isUnparsed = isUnparsed;
    }

    public void updateOutline() {
        // Nothing is refreshed while hasErrors is set. Otherwise the update is posted to the UI
        // thread through the default display.
        if (!hasErrors) {
            if (fOutlinePage != null) {
                Display.getDefault().asyncExec(new Runnable() {
                    @Override
                    public void run() {
                        fOutlinePage.update();
                    }
                });
            }
        }
    }

}
