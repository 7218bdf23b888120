package talvatra;

import java.util.function.Consumer;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Dialog that adds an entry to a list or edits one of its entries. The input is checked against
 * the other entries of the list, and taken over into the entry when the dialog is confirmed.
 */
public abstract class ValueDialog extends BaseDialog {
    /** Gives the labels and buttons of the contents their mnemonics. */
    protected final Settings2 settings = Settings2.create();

    @Nullable
    private Object value;
    @NotNull
    private RealmSet entries = new RealmSet();
    @NotNull
    private Consumer collected = entry -> {
    };

    /**
     * @param topic the help topic; without one, the dialog's id names it
     */
    protected ValueDialog(@NotNull final String id, @Nullable final String title, @Nullable final String message,
                          @Nullable final String topic, @NotNull final ActionContext2 context) {
        super(2160, topic != null ? topic : id, title != null ? title : "", message, context);
    }

    /** Creates the input fields. */
    @NotNull
    protected abstract Control createContents(@NotNull Composite parent);

    /** Fills the input fields from the edited entry. */
    protected abstract void populateValue(@NotNull Object value);

    /**
     * Checks the input against another entry of the list.
     *
     * @throws ValidationException when the input clashes with it
     */
    protected abstract void validateValue(@NotNull Object value) throws ValidationException;

    /** Takes the input over into the entry, or into a new one for null, and hands it to the callback. */
    protected abstract void collectValue(@Nullable Object value, Consumer callback);

    /** Lays the contents out again once they are filled. */
    protected void layoutRoot() {
    }

    /** Lets the user add an entry to the list; the callback receives the new entry. */
    public void openForAdd(@NotNull final RealmSet entries, @NotNull final Consumer callback) {
        this.value = null;
        this.entries = entries;
        this.collected = callback;
        open(DialogCallback.DEFAULT);
    }

    /** Lets the user edit the entry of the list; the callback runs once it has been changed. */
    public void openForEdit(@NotNull final Object value, @NotNull final RealmSet entries, @NotNull final Runnable callback) {
        this.value = value;
        this.entries = entries;
        this.collected = entry -> callback.run();
        open(DialogCallback.DEFAULT);
    }

    /**
     * Checks the input against every other entry of the list.
     *
     * @throws ValidationException for the first entry it clashes with
     */
    protected void validateInput() throws ValidationException {
        for (final Object entry : entries) {
            if (entry != value) {
                validateValue(entry);
            }
        }
    }

    @NotNull
    @Override
    protected final Control createDialogArea(@NotNull final Composite parent) {
        final Control contents = createContents(parent);
        settings.apply();
        if (value != null) {
            populateValue(value);
        }
        layoutRoot();
        return contents;
    }

    @Override
    protected void validate() throws ValidationException {
        validateInput();
    }

    @Override
    protected void onOk() {
        collectValue(value, collected);
        super.onOk();
    }
}
