package talvatra;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A dialog that adds an entry to a list or edits one of its entries: the subclass creates the
 * fields, fills them from the entry, checks them against the other entries and stores them.
 *
 * @param <T> the entries' type
 */
public abstract class EntryDialog<T> extends BaseDialog {
    /**
     * Re-checks the dialog's fields; the fields are given it as their change listener.
     */
    protected final EditorChangeListener owner = changeListener;
    @Nullable
    private final Object initialPath;
    private final List<T> otherEntries = new ArrayList<>();
    @Nullable
    private T entry;
    @Nullable
    private Consumer<T> whenDone;

    /**
     * @param initialPath where the dialog's file choosers start (a Path) or the window they open
     *                    over
     * @param okLabel     the label of the OK button, e.g. "Add" or "Edit"
     */
    protected EntryDialog(@NotNull final String helpId, @NotNull final String title, @Nullable final Object initialPath,
                          @NotNull final String okLabel, @NotNull final ActionContext2 context) {
        super(SWT.DIALOG_TRIM | SWT.RESIZE, helpId, title, null, context);
        this.initialPath = initialPath;
        getOkButton().setName(okLabel);
    }

    /**
     * Fills the fields from the edited entry.
     */
    protected abstract void fillFields(@NotNull T entry);

    /**
     * Checks the fields against another entry of the list, e.g. for a duplicate name.
     */
    protected abstract void validateEntry(@NotNull T other) throws ValidationException;

    /**
     * Stores the fields into the entry (a new one when it is null) and gives it to the consumer.
     */
    protected abstract void collectEntry(@Nullable T entry, @NotNull Consumer consumer);

    /**
     * Takes over what the fields keep besides the entry, once the entry is stored.
     */
    protected void applyChanges() {
    }

    /**
     * Opens the dialog to add an entry to the entries; the consumer gets the new entry.
     */
    public void openNew(@NotNull final List entries, @NotNull final Consumer consumer) {
        show(null, entries, consumer);
    }

    /**
     * Opens the dialog to edit the entry of the entries; performed runs once it is stored.
     */
    public void open(@NotNull final T entry, @NotNull final List entries, @NotNull final Runnable performed) {
        show(entry, entries, stored -> performed.run());
    }

    @Nullable
    protected Object getInitialPath() {
        return initialPath;
    }

    /**
     * Checks the fields against every other entry of the list.
     */
    protected void validateFields() throws ValidationException {
        for (T other : otherEntries) {
            validateEntry(other);
        }
    }

    @Override
    protected void validate() throws ValidationException {
        validateFields();
    }

    @Override
    protected void buildShell(@NotNull final Shell shell) {
        super.buildShell(shell);
        if (entry != null) {
            fillFields(entry);
        }
    }

    @Override
    protected void okPressed() {
        if (!isInputValid() || whenDone == null) {
            super.okPressed();
            return;
        }
        final Consumer<T> done = whenDone;
        collectEntry(entry, stored -> {
            applyChanges();
            done.accept((T) stored);
            super.okPressed();
        });
    }

    private void show(@Nullable final T entry, @NotNull final List entries, @NotNull final Consumer<T> whenDone) {
        this.entry = entry;
        this.whenDone = whenDone;
        otherEntries.clear();
        for (Object other : entries) {
            if (other != entry) {
                otherEntries.add((T) other);
            }
        }
        open(DialogCallback.DEFAULT);
    }
}
