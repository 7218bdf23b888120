package talvatra;

import java.util.function.Consumer;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A dialog that adds an entry to a list or edits one of its entries; the input is checked against
 * the other entries of the list, so no two entries clash.
 *
 * @param <T> the type of the entries
 */
public abstract class EditDialogBase<T> extends BaseDialog {

    @Nullable
    private T entry;
    @Nullable
    private RealmSet entries;
    @Nullable
    private Consumer<T> consumer;
    private Label warningLabel;

    protected EditDialogBase(@NotNull String helpId, @NotNull String title, @Nullable String message,
                             @NotNull String okLabel, @NotNull ActionContext2 context) {
        super(2160, helpId, title, message, context);
        getOkButton().setName(okLabel);
    }

    /**
     * Creates the input fields of the entry.
     */
    @NotNull
    protected abstract Control createContents(@NotNull Composite parent);

    /**
     * Checks the input against another entry of the list.
     *
     * @throws ValidationException when the input clashes with the entry
     */
    protected abstract void validateData(@NotNull T other) throws ValidationException;

    /**
     * Fills the input fields from the edited entry.
     */
    protected abstract void loadData(@NotNull T data);

    /**
     * Takes the input over into the edited entry, or into a new one when data is null, and passes
     * it to the consumer.
     */
    protected abstract void saveData(@Nullable T data, @NotNull Consumer<T> consumer);

    /**
     * Gives the first input field the focus once the dialog is shown.
     */
    protected abstract void focusInitialField();

    /**
     * Opens the dialog for a new entry, which is passed to the consumer when accepted.
     */
    public void showAdd(@NotNull RealmSet entries, @NotNull Consumer<T> consumer) {
        show(null, entries, consumer);
    }

    /**
     * Opens the dialog for the entry, which is changed in place when accepted; then onChange runs.
     */
    public void showEdit(@NotNull T entry, @NotNull RealmSet entries, @NotNull Runnable onChange) {
        show(entry, entries, changed -> onChange.run());
    }

    /**
     * Shows a warning below the input fields; unlike an error it does not block OK. Null clears it.
     */
    public void setWarning(@Nullable String warning) {
        if (warningLabel == null || warningLabel.isDisposed()) {
            return;
        }
        warningLabel.setText(warning != null ? warning : "");
        warningLabel.getParent().layout(true);
    }

    public void clearWarning() {
        setWarning(null);
    }

    @NotNull
    @Override
    protected final Control createDialogArea(@NotNull Composite parent) {
        final Composite area = CompositeUtils.createComposite(parent);
        final ColumnLayoutHelper layout = ColumnLayoutHelper.create(area);
        layout.add(createContents(area));
        warningLabel = CompositeUtils.createLabel(area);
        layout.add(warningLabel);
        return area;
    }

    @Override
    protected void onShow() {
        if (entry != null) {
            loadData(entry);
        }
        focusInitialField();
    }

    /**
     * The edited entry itself is not compared with the input.
     */
    @Override
    protected void validate() throws ValidationException {
        if (entries == null) {
            return;
        }
        for (Object other : entries) {
            if (other != entry) {
                validateData((T) other);
            }
        }
    }

    @Override
    protected void onOk() {
        if (consumer != null) {
            saveData(entry, consumer);
        }
        super.onOk();
    }

    private void show(@Nullable T entry, @NotNull RealmSet entries, @NotNull Consumer<T> consumer) {
        this.entry = entry;
        this.entries = entries;
        this.consumer = consumer;
        open(DialogCallback.DEFAULT);
    }
}
