package talvatra;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StackLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A dialog of several settings pages: a tree of the page titles on the left and the selected page
 * on the right. OK saves all pages.
 */
public abstract class SettingsDialog extends BaseDialog {

    private Tree pageTree;
    private Composite pageArea;
    private StackLayout pageLayout;

    protected SettingsDialog(int style, @NotNull String helpId, @NotNull DialogSettings dialogSettings,
                             @NotNull ActionContext2 context) {
        super(style, helpId, false, context);
    }

    /**
     * Adds the pages, in tree order, with {@link #addPage} and {@link #addCategory}.
     */
    protected abstract void addPages(@NotNull Composite parent);

    /**
     * Fills the pages from the settings once their controls exist; the base shows the first page.
     */
    protected void loadFromSettings(@NotNull Shell shell) {
        if (pageTree.getItemCount() > 0) {
            showPage(pageTree.getItem(0));
        }
    }

    /**
     * Closes the dialog as accepted; subclasses save their pages into the settings first and then
     * call this.
     */
    protected void saveSettings() {
        super.okPressed();
    }

    /**
     * Takes the input of the accepted dialog over.
     */
    protected void applyChanges() {
        saveSettings();
    }

    /**
     * Creates the page's controls in the parent and lists the page under the given entry, or at the
     * top when it is null.
     */
    @NotNull
    public PageItem addPage(@NotNull SettingsPage page, @Nullable PageItem parent, @NotNull Composite composite) {
        final Control control = page.createControl(composite);
        page.bind(settings);
        return new PageItem(createTreeItem(parent, page.getTitle()), control);
    }

    /**
     * Lists a title that groups the pages added under it; selecting it shows its first page.
     */
    @NotNull
    public PageItem addCategory(@NotNull String title, @Nullable PageItem parent) {
        return new PageItem(createTreeItem(parent, title), null);
    }

    /**
     * Opens the dialog; the task runs when the dialog is accepted.
     */
    public void setCallback(@NotNull BaseTask2 callback) {
        open(callback);
    }

    /**
     * Opens the dialog; the task is told how the dialog was closed.
     */
    public void addCloser(@NotNull AbstractTask closer) {
        open((DialogCallback) closer::handleOption);
    }

    @NotNull
    @Override
    protected Control createDialogArea(@NotNull Composite parent) {
        final Composite area = CompositeUtils.createComposite(parent);
        area.setLayout(new GridLayout(2, false));
        pageTree = new Tree(area, SWT.SINGLE | SWT.BORDER);
        pageTree.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, true));
        pageArea = CompositeUtils.createComposite(area);
        pageArea.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
        pageLayout = new StackLayout();
        pageArea.setLayout(pageLayout);
        pageTree.addListener(SWT.Selection, event -> showPage((TreeItem) event.item));

        addPages(pageArea);
        for (TreeItem item : pageTree.getItems()) {
            item.setExpanded(true);
        }
        loadFromSettings(parent.getShell());
        return area;
    }

    /**
     * Valid input is taken over; otherwise the problem is shown and the dialog stays open.
     */
    @Override
    protected void okPressed() {
        if (!isInputValid()) {
            refreshState();
            return;
        }
        applyChanges();
    }

    @NotNull
    private TreeItem createTreeItem(@Nullable PageItem parent, @NotNull String title) {
        final TreeItem item = parent != null ? new TreeItem(parent.getTreeItem(), SWT.NONE) : new TreeItem(pageTree, SWT.NONE);
        item.setText(title);
        return item;
    }

    private void showPage(@Nullable TreeItem item) {
        if (item == null) {
            return;
        }
        pageTree.setSelection(item);
        pageLayout.topControl = ((PageItem) item.getData()).getControl();
        pageArea.layout();
    }
}
