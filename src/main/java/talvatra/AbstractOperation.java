package talvatra;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.custom.StackLayout;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Window of an operation: a header, a list of checkable pages beside the operation's main view,
 * a message line and Finish/Cancel buttons. Subclasses add the pages in {@link #initTabs}.
 */
abstract class AbstractOperation extends ViewHost implements TabHost {

    /**
     * Return code of the Finish button.
     */
    protected static final int FINISH = 2;
    /**
     * Return code of Cancel and of closing the window.
     */
    protected static final int CANCEL = -1;

    private final String helpId;
    private final Image icon;
    private final ActionContext2 actionContext;
    private final Header header = new Header();
    private final List<TabNode> nodes = new ArrayList<>();
    private final List<Boolean> checked = new ArrayList<>();

    @Nullable
    private TabNode currentNode;
    private boolean completed;
    @Nullable
    private String message;
    @Nullable
    private String taskMessage;

    private Label headerLabel;
    private Label messageLabel;
    private Table nodeTable;
    private SashForm sash;
    private Composite pages;
    private StackLayout pagesLayout;
    private Control defaultControl;

    protected AbstractOperation(@NotNull String helpId, @Nullable Image icon, @NotNull ActionContext2 context) {
        super(SWT.DIALOG_TRIM | SWT.RESIZE, "", context);
        this.helpId = helpId;
        this.icon = icon;
        this.actionContext = context;
    }

    /**
     * Adds the pages; called from {@link #init}.
     */
    protected abstract void initTabs();

    /**
     * The stored split between the page list and the pages.
     */
    protected abstract Layout getLayout();

    /**
     * Creates the operation's main view, shown when no page is active.
     */
    protected abstract Control createControl(Composite parent);

    /**
     * The main view was shown (true) or replaced by a page (false).
     */
    protected abstract void onVisibilityChanged(boolean visible);

    protected abstract void onHide();

    /**
     * The user chose the page from the list; it is shown next.
     */
    protected abstract void onNodeChosen(@NotNull TabNode node);

    protected final void init() {
        initTabs();
    }

    @NotNull
    public final ActionContext2 getActionContext() {
        return actionContext;
    }

    @NotNull
    public final String getHelpId() {
        return helpId;
    }

    @NotNull
    public final Header getHeader() {
        return header;
    }

    /**
     * Shows a message below the pages; null clears it.
     */
    public final void setMessage(@Nullable String message) {
        this.message = message;
        updateMessage();
    }

    @Override
    public void showTaskState(@Nullable String message, boolean displayDefaultView) {
        taskMessage = message;
        updateMessage();
        // The main view shows a running task; its end leaves the page its result activated.
        if (displayDefaultView && message != null) {
            activateDefault();
        }
    }

    public final boolean isChangesViewVisible() {
        return currentNode == null;
    }

    @Nullable
    public final TabNode getCurrentNode() {
        return currentNode;
    }

    /**
     * Sets the check mark of the page's node, adding the node if it is new; the page is not told.
     */
    public final void selectNode(@NotNull TabNode node, boolean selected) {
        final int index = indexOf(node);
        checked.set(index, selected);
        if (nodeTable != null && !nodeTable.isDisposed()) {
            nodeTable.getItem(index).setChecked(selected);
        }
    }

    /**
     * Shows the page, adding its node if it is new.
     */
    public final void activateNode(@NotNull TabNode node) {
        final int index = indexOf(node);
        final boolean wasDefault = currentNode == null;
        currentNode = node;
        if (pages != null && !pages.isDisposed()) {
            Control control = node.getControl();
            if (control == null || control.isDisposed()) {
                control = node.createControl(pages);
            }
            showPage(control);
            nodeTable.setSelection(index);
        }
        if (wasDefault) {
            onVisibilityChanged(false);
        }
    }

    /**
     * Shows the operation's main view.
     */
    public final void activateDefault() {
        final boolean wasDefault = currentNode == null;
        currentNode = null;
        if (pages != null && !pages.isDisposed()) {
            showPage(defaultControl);
            nodeTable.deselectAll();
        }
        if (!wasDefault) {
            onVisibilityChanged(true);
        }
    }

    /**
     * Ends the operation once with the return code.
     */
    public final void complete(int returnCode) {
        if (completed) {
            return;
        }
        completed = true;
        finish(returnCode);
    }

    protected void finish(int returnCode) {
        close();
    }

    public void close() {
        final Shell shell = getShell();
        if (shell == null || shell.isDisposed()) {
            return;
        }
        if (sash != null && !sash.isDisposed()) {
            getLayout().setWeights(sash.getWeights());
        }
        onHide();
        shell.dispose();
    }

    protected void onOpen(@NotNull Shell shell) {
        activateDefault();
    }

    @Override
    protected void onOpen() {
        onOpen(getShell());
    }

    @Override
    protected void buildShell(@NotNull Shell shell) {
        if (icon != null) {
            shell.setImage(icon);
        }
        shell.setLayout(new GridLayout(1, false));
        shell.addListener(SWT.Close, event -> {
            event.doit = false;
            complete(CANCEL);
        });

        headerLabel = new Label(shell, SWT.WRAP);
        headerLabel.setFont(ApplicationContext.getInstance().getHeaderFont());
        headerLabel.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
        header.apply();

        sash = new SashForm(shell, SWT.HORIZONTAL);
        sash.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
        nodeTable = new Table(sash, SWT.CHECK | SWT.SINGLE | SWT.BORDER | SWT.FULL_SELECTION);
        for (int i = 0; i < nodes.size(); i++) {
            addItem(nodes.get(i), checked.get(i));
        }
        nodeTable.addListener(SWT.Selection, event -> {
            final TableItem item = (TableItem) event.item;
            final TabNode node = (TabNode) item.getData();
            if (event.detail == SWT.CHECK) {
                checked.set(nodes.indexOf(node), item.getChecked());
                if (item.getChecked()) {
                    node.select();
                } else {
                    node.deselect();
                }
            } else {
                onNodeChosen(node);
                activateNode(node);
            }
        });

        pages = new Composite(sash, SWT.NONE);
        pagesLayout = new StackLayout();
        pages.setLayout(pagesLayout);
        defaultControl = createControl(pages);
        pagesLayout.topControl = defaultControl;
        sash.setWeights(getLayout().getWeights(1, 4));

        messageLabel = new Label(shell, SWT.WRAP);
        messageLabel.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
        updateMessage();

        final Composite buttons = new Composite(shell, SWT.NONE);
        buttons.setLayoutData(new GridData(SWT.END, SWT.CENTER, false, false));
        buttons.setLayout(new GridLayout(2, true));
        final Button finishButton = createButton(buttons, "Finish", FINISH);
        createButton(buttons, "Cancel", CANCEL);
        shell.setDefaultButton(finishButton);
    }

    private Button createButton(Composite parent, String text, int returnCode) {
        final Button button = new Button(parent, SWT.PUSH);
        button.setText(text);
        button.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
        button.addListener(SWT.Selection, event -> complete(returnCode));
        return button;
    }

    private int indexOf(TabNode node) {
        int index = nodes.indexOf(node);
        if (index < 0) {
            index = nodes.size();
            nodes.add(node);
            checked.add(Boolean.FALSE);
            if (nodeTable != null && !nodeTable.isDisposed()) {
                addItem(node, false);
            }
        }
        return index;
    }

    private void addItem(TabNode node, boolean selected) {
        final TableItem item = new TableItem(nodeTable, SWT.NONE);
        item.setText(node.getTitle());
        item.setData(node);
        item.setChecked(selected);
    }

    private void showPage(Control control) {
        pagesLayout.topControl = control;
        pages.layout(true, true);
    }

    private void updateMessage() {
        if (messageLabel == null || messageLabel.isDisposed()) {
            return;
        }
        final String text = taskMessage != null ? taskMessage : message;
        messageLabel.setText(text != null ? text : "");
        messageLabel.getParent().layout(true, true);
    }

    /**
     * The header text of the window; it may be set before the window exists.
     */
    public final class Header {
        @Nullable
        private String text;

        public void setText(@Nullable String text) {
            this.text = text;
            apply();
        }

        @Nullable
        public String getText() {
            return text;
        }

        private void apply() {
            if (headerLabel != null && !headerLabel.isDisposed()) {
                headerLabel.setText(text != null ? text : "");
            }
        }
    }
}
