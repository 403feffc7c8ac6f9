/*
 * Builds the outline page's toolbar buttons: a toggle that switches the tree between document
 * order and category-then-name order, and one toggle per FilterInformation that hides segments of
 * the listed types. Both public methods add to the same toolbar of the given outline page and do
 * nothing for a null tree viewer.
 */
package abstractTextEditor.editor;

import java.util.Collection;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IToolBarManager;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.SWT;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.eclipse.ui.views.contentoutline.ContentOutlinePage;

public class OutlineActionBuilder {

  public void createSortToolBarAction(TreeViewer treeViewer,
      ContentOutlinePage contentOutlinePage) {
    // The toolbar belongs to the outline page's site, so the page must already be initialized.
    IToolBarManager toolBar = contentOutlinePage.getSite().getActionBars()
        .getToolBarManager();
    if (treeViewer != null) {
      IAction sortAction = createSortAction(treeViewer);
      toolBar.add(sortAction);
      // Forces the toolbar to show the new button.
      toolBar.update(true);
    }
  }

  private IAction createSortAction(TreeViewer treeViewer) {
    AbstractAction sortAction = new AbstractAction(null, SWT.TOGGLE,
        treeViewer) {
      // Mirrors the toggle's checked state; false means document order.
      boolean sortAlphabetical = false;

      @Override
      public void run() {
        if (isChecked())
          sortAlphabetical = true;
        else
          sortAlphabetical = false;
        // The sorter is installed lazily on first click.
        if (viewer.getSorter() == null)
          viewer.setSorter(new OutlineViewerSorter());
        updateTreeSort();
      }

      private void updateTreeSort() {
        // If some other sorter is already installed, the toggle changes nothing.
        if (viewer.getSorter() != null
            && viewer.getSorter() instanceof OutlineViewerSorter) {
          OutlineViewerSorter sorter = (OutlineViewerSorter) viewer.getSorter();
          if (sortAlphabetical) {
            sorter.setSortingAlphabetically(true);
          }
          else {
            sorter.setSortingAlphabetically(false);
          }
          // refresh makes the viewer reorder with the new sort mode.
          viewer.refresh();
        }
      }
    };
    sortAction.setToolTipText("Sort");
    // The icon is taken from the JDT UI plugin's image set.
    sortAction
        .setImageDescriptor(AbstractUIPlugin.imageDescriptorFromPlugin(
            "org.eclipse.jdt.ui", "$nl$/icons/full/elcl16/alphab_sort_co.gif"));
    return sortAction;
  }

  public void createFilterActions(TreeViewer treeViewer,
      ContentOutlinePage contentOutlinePage,
      Collection<FilterInformation> filterInfromations) {

    IToolBarManager toolBar = contentOutlinePage.getSite().getActionBars()
        .getToolBarManager();
    // A null collection adds nothing and skips the toolbar update.
    if (filterInfromations != null) {
      for (FilterInformation f : filterInfromations) {
        ImageDescriptor icon = f.getIcon();
        String toolTip = f.getToolTip();
        String[] segmentType = f.getSegmentType();

        if (treeViewer != null) {
          IAction hideAction = createFilterAction(treeViewer, icon, toolTip,
              segmentType);
          toolBar.add(hideAction);
        }
      }
      // One update after all filter buttons are added.
      toolBar.update(true);
    }
  }

  private IAction createFilterAction(TreeViewer treeViewer, ImageDescriptor icon,
      String toolTip, String... filterType) {
    // Each button gets its own filter instance holding that button's segment types.
    OutlineViewerFilter viewerFilter = new OutlineViewerFilter(filterType);

    FilterAction hideAction = new FilterAction(null, SWT.TOGGLE, treeViewer,
        viewerFilter);
    if (toolTip != null) {
      hideAction.setToolTipText(toolTip);
    }
    hideAction.setImageDescriptor(icon);
    return hideAction;
  }

}
