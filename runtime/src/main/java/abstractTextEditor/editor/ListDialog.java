/*
 * Modal dialog that lets the user pick one item from a read-only combo and returns either its
 * index or the item. The combo shows itemsAsString while open and openAndReturnSelected map the
 * chosen index back into items, so both arrays must line up index by index.
 */
package abstractTextEditor.editor;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.TitleAreaDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;

public class ListDialog<T> extends TitleAreaDialog {

  private T[] items;

  private String[] itemsAsString;

  /**
   * Returned by open when the dialog is cancelled; distinct from -1, which means there was nothing
   * to select.
   */
  public static final int CANCELLED = -2;

  private Combo cmb;

  /**
   * Index into items; -1 until the combo selects something.
   */
  private int selected = -1;

  protected String message;

  public ListDialog(Shell shell, T[] items, String[] itemsAsString, String message) {
    super(shell);
    if (items == null)
      throw new IllegalArgumentException("Items must not be null!");
    this.message = message;
    this.items = items;
    this.itemsAsString = itemsAsString;
  }

  public ListDialog(Shell shell, T[] items, String[] itemsAsString) {
    this(shell, items, itemsAsString, "Please select one of the following items:");
  }

  @Override
  public void create() {
    super.create();
    setTitle("Please select!"); //$NON-NLS-1$
    setMessage(message);
  }

  @Override
  protected Control createDialogArea(Composite parent) {

    Composite area = new Composite(parent, SWT.NONE);

    GridLayout gridLayout = new GridLayout();
    gridLayout.marginWidth = 15;
    gridLayout.marginHeight = 10;

    GridData gridData = new GridData();
    gridData.horizontalAlignment = GridData.CENTER;

    area.setLayout(gridLayout);
    area.setLayoutData(gridData);

    cmb = new Combo(area, SWT.DROP_DOWN | SWT.READ_ONLY);
    // Labels come from itemsAsString, so its order decides which entry of items an index refers
    // to.
    cmb.setItems(itemsAsString);
    cmb.addSelectionListener(new SelectionAdapter() {
      public void widgetSelected(SelectionEvent e) {
        selected = cmb.getSelectionIndex();
      }
    });
    if (items.length > 0) {
      cmb.select(0);
      // Preselects the first entry, so pressing OK without touching the combo returns index 0.
      this.selected = 0;
    }
    return super.createDialogArea(parent);
  }

  @Override
  public int open() {
    // super.open blocks until the dialog closes and returns the button code.
    int val = super.open();
    if (val == Dialog.CANCEL) {
      return CANCELLED;
    }
    else {
      if (items.length == 0) {
        // An empty item list gives -1 even when OK was pressed.
        return -1;
      }
      return selected;
    }
  }

  /**
   * Returns the chosen item, or null when cancelled or when there were no items.
   */
  public T openAndReturnSelected() {
    int index = open();
    // Both -1 and CANCELLED yield null.
    if (index != -1 && index != CANCELLED) {
      return items[index];
    }
    return null;
  }
}
