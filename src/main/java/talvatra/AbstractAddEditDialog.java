package talvatra;

import java.util.function.Consumer;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A dialog that adds a new value or edits an existing one: the subclass creates the fields, fills
 * them from the value and stores them into it; OK is labelled "Add" or "Edit".
 */
public abstract class AbstractAddEditDialog extends BaseDialog {
    /**
     * Gives the subclass's fields distinct mnemonics; set while the fields are created.
     */
    protected Settings2 inputGroup;
    @Nullable
    private Object value;
    /**
     * What the fields of an added value are filled from; it is not changed.
     */
    @Nullable
    private Object template;
    @Nullable
    private Consumer whenDone;

    /**
     * @param okLabel the label of the OK button, e.g. "Add" or "Edit"
     */
    protected AbstractAddEditDialog(@NotNull final String helpId, @NotNull final String title, @Nullable final String message,
                                    @NotNull final String okLabel, @NotNull final ActionContext2 context) {
        super(SWT.DIALOG_TRIM | SWT.RESIZE, helpId, title, message, context);
        getOkButton().setName(okLabel);
    }

    /**
     * Creates the input fields; they join inputGroup and register with the editor registry.
     */
    @NotNull
    protected abstract Control createContent(@NotNull Composite parent);

    /**
     * Fills the fields from the value.
     */
    protected abstract void loadValue(@NotNull Object value);

    /**
     * Stores the fields into the value (a new one when it is null) and gives it to whenDone; a
     * value that cannot be stored is not given on, which keeps the dialog open.
     */
    protected abstract void storeValue(@Nullable Object value, @NotNull Consumer whenDone);

    /**
     * A check of the whole input besides the checks of the single fields.
     */
    protected void validateInput() throws ValidationException {
    }

    /**
     * Opens the dialog to add a value, filled from the template when there is one; whenDone gets
     * the new value.
     */
    public void showAdd(@Nullable final Object template, @NotNull final Consumer whenDone) {
        this.template = template;
        this.whenDone = whenDone;
        open(DialogCallback.DEFAULT);
    }

    /**
     * Opens the dialog to edit the value; then runs once the changes are stored.
     */
    public void showEdit(@NotNull final Object value, @NotNull final Runnable then) {
        this.value = value;
        this.whenDone = stored -> then.run();
        open(DialogCallback.DEFAULT);
    }

    /**
     * The window the dialog's messages belong to.
     */
    @NotNull
    public ActionContext2 getOwnerWindow() {
        return context;
    }

    @NotNull
    @Override
    protected Control createDialogArea(@NotNull final Composite parent) {
        inputGroup = settings;
        final Control control = createContent(parent);
        final Object shown = value != null ? value : template;
        if (shown != null) {
            loadValue(shown);
        }
        return control;
    }

    @Override
    protected void validate() throws ValidationException {
        validateInput();
    }

    @Override
    protected void okPressed() {
        if (!isInputValid() || whenDone == null) {
            super.okPressed();
            return;
        }
        final Consumer done = whenDone;
        storeValue(value, stored -> {
            done.accept(stored);
            super.okPressed();
        });
    }
}
