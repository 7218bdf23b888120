package talvatra;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Dialog that works on the current root of its host: it notices when the host's root changes while
 * the dialog is open, and on OK checks and stores its values before its OK task runs.
 */
public abstract class RootTrackingFrame extends BaseDialog {

    /**
     * The layout of the dialog's option panels.
     */
    protected final LayoutOptions layoutData = new LayoutOptions();
    /**
     * Re-checks the input when an editor changes; editors are given it as their validator.
     */
    protected final EditorChangeListener validator = changeListener;

    private final Host host;
    private final Banner banner = new Banner();
    @Nullable
    private String headerText;
    @Nullable
    private Label headerLabel;
    @Nullable
    private RepositoryRoot root;

    protected RootTrackingFrame(@NotNull String helpId, @NotNull String title, @NotNull String description,
                                @NotNull Host host, @NotNull ActionContext2 context) {
        super(SWT.DIALOG_TRIM | SWT.RESIZE, helpId, title, description, context);
        this.host = host;
        this.root = host.getRoot();
    }

    @NotNull
    protected abstract Control createContents(@NotNull Composite parent);

    /**
     * The dialog opened on the host's root, or the root changed while the dialog was open.
     *
     * @param cleared whether the host has no root any more
     */
    protected abstract void onRootChanged(boolean cleared);

    /**
     * Checks the values; throws to keep the dialog open.
     */
    protected void applyChanges() throws ValidationException {
    }

    /**
     * Copies the values out of the controls, which are gone once the dialog is closed.
     */
    protected void saveSettings() {
    }

    /**
     * Stores the chosen values (as the defaults for the next time, or as the result) before the OK
     * task runs.
     */
    protected void commitState() {
    }

    /**
     * Opens the dialog; the task runs once the user confirms it.
     */
    public void setOkTask(@NotNull BaseTask2 task) {
        open(task);
    }

    /**
     * Opens the dialog; the comparison runs once the user confirms it.
     */
    public void setCompareTask(@NotNull BaseTask2 task) {
        open(task);
    }

    /**
     * The name of the dialog's action, shown on its OK button.
     */
    public void setName(@NotNull String name) {
        getOkButton().setName(name);
    }

    @NotNull
    public Banner getBanner() {
        return banner;
    }

    @NotNull
    public Banner getTitles() {
        return banner;
    }

    /**
     * The header above the dialog's contents.
     */
    @NotNull
    public Banner getHeader() {
        return banner;
    }

    @NotNull
    public final ActionContext2 getActionContext() {
        return getContext();
    }

    @Override
    protected final Control createDialogArea(@NotNull Composite parent) {
        final Composite area = new Composite(parent, SWT.NONE);
        final GridLayout layout = new GridLayout(1, false);
        layout.marginWidth = 0;
        layout.marginHeight = 0;
        area.setLayout(layout);
        headerLabel = new Label(area, SWT.WRAP);
        headerLabel.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
        showHeader();
        final Control contents = createContents(area);
        contents.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
        // The controls take their defaults for the root the dialog opens on (options, depth).
        onRootChanged(root == null);
        // The root may change while another window is active, so it is checked on activation.
        parent.getShell().addListener(SWT.Activate, event -> checkRoot());
        return area;
    }

    @Override
    protected void validate() throws ValidationException {
        applyChanges();
    }

    @Override
    protected void onOk() {
        saveSettings();
        commitState();
        super.onOk();
    }

    private void checkRoot() {
        final RepositoryRoot current = host.getRoot();
        if (current != root) {
            root = current;
            onRootChanged(current == null);
        }
    }

    private void showHeader() {
        if (headerLabel == null || headerLabel.isDisposed()) {
            return;
        }
        headerLabel.setText(headerText != null ? headerText : "");
        final GridData data = (GridData) headerLabel.getLayoutData();
        data.exclude = headerText == null;
        headerLabel.setVisible(headerText != null);
        headerLabel.getParent().layout(true);
    }

    /**
     * The header of the dialog: its title and the text above its contents.
     */
    public final class Banner {
        public void setTitle(@NotNull String title) {
            RootTrackingFrame.this.setTitle(title);
        }

        public void setMessage(@Nullable String message) {
            setText(message);
        }

        public void setText(@Nullable String text) {
            headerText = text;
            showHeader();
        }
    }
}
