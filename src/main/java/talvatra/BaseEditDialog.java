package talvatra;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A dialog that adds an entry to a table or edits one of its entries: the subclass creates the
 * fields, loads them from the entry, checks them against the table's other entries and saves them.
 */
public abstract class BaseEditDialog extends BaseDialog {
    /**
     * Re-checks the dialog's fields; the fields are given it as their change listener.
     */
    protected final EditorChangeListener context = changeListener;
    private final List<Object> otherEntries = new ArrayList<>();
    @Nullable
    private Object entry;
    @Nullable
    private Consumer whenDone;

    /**
     * @param okLabel the label of the OK button, e.g. "Add" or "Edit"
     */
    protected BaseEditDialog(@NotNull final String helpId, @NotNull final String title, @Nullable final String message, @NotNull final String okLabel,
                             @NotNull final ActionContext2 actionContext) {
        super(SWT.DIALOG_TRIM | SWT.RESIZE, helpId, title, message, actionContext);
        getOkButton().setName(okLabel);
    }

    /**
     * Creates the input fields; they register with the editor registry and get context as their
     * change listener.
     */
    @NotNull
    public abstract Control createMainContent(@NotNull Composite parent);

    /**
     * Fills the fields from the edited entry.
     */
    protected abstract void load(@NotNull Object entry);

    /**
     * Stores the fields into the entry (a new one when it is null) and gives it to the consumer.
     */
    protected abstract void save(@Nullable Object entry, @NotNull Consumer consumer);

    /**
     * Checks the fields against another entry of the table.
     */
    protected abstract void validate(@NotNull Object other) throws ValidationException;

    /**
     * Puts the focus into the first field.
     */
    protected abstract void focus();

    /**
     * Opens the dialog to add an entry to the entries; the consumer gets the new entry.
     */
    public void openNew(@NotNull final List entries, @NotNull final Consumer consumer) {
        show(null, entries, consumer);
    }

    /**
     * Opens the dialog to edit the entry of the entries; performed runs once it is saved.
     */
    public void open(@NotNull final Object entry, @NotNull final List entries, @NotNull final Runnable performed) {
        show(entry, entries, saved -> performed.run());
    }

    @NotNull
    public ActionContext2 getActionContext() {
        return ((BaseDialog) this).context;
    }

    /**
     * Enables the accepting buttons once a field passed its own check. It is called while the
     * dialog checks its fields, so it checks none again: the check under way shows any later
     * problem and disables them.
     */
    protected void updateControls() {
        setButtonsEnabled(true);
    }

    @NotNull
    @Override
    protected Control createDialogArea(@NotNull final Composite parent) {
        return createMainContent(parent);
    }

    @Override
    protected void buildShell(@NotNull final Shell shell) {
        super.buildShell(shell);
        if (entry != null) {
            load(entry);
        }
    }

    @Override
    protected void setInitialFocus() {
        focus();
    }

    @Override
    protected void validate() throws ValidationException {
        for (Object other : otherEntries) {
            validate(other);
        }
    }

    @Override
    protected void okPressed() {
        if (!isInputValid() || whenDone == null) {
            super.okPressed();
            return;
        }
        final Consumer done = whenDone;
        save(entry, saved -> {
            done.accept(saved);
            super.okPressed();
        });
    }

    private void show(@Nullable final Object entry, @NotNull final List entries, @NotNull final Consumer whenDone) {
        this.entry = entry;
        this.whenDone = whenDone;
        otherEntries.clear();
        for (Object other : entries) {
            if (other != entry) {
                otherEntries.add(other);
            }
        }
        open(DialogCallback.DEFAULT);
    }
}
