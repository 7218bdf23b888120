/*
 * Asks whether files that need a lock should be locked and opened or opened read-only, and
 * collects a lock comment plus steal and keep check boxes. The answers are copied into fields in
 * buttonPressed, because the handler reads them later through the getters. setHandler opens the
 * dialog and forwards only the two affirmative choices.
 */
package talvatra;

import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Confirmation dialog for locking files.
 *
 */
final class LockConfirmationDialog extends BaseDialog {

    private final MessageEditorFactory editorFactory;

    private MessageEditorBase commentField;
    private CheckBoxControl stealCheckbox;
    private CheckBoxControl keepCheckbox;

    /**
     * Copied from the controls in buttonPressed; the getters return these copies, which hold their
     * defaults (null, false) until a button is pressed.
     */
    private String comment;
    private boolean stealLock;
    private boolean keepCopy;

    public LockConfirmationDialog(@NotNull final String message, @NotNull final MessageEditorFactory factory, @NotNull final ActionContext2 context) {
        super(268437616, "suOpenLock", Messages.dialogTitle(), message, context);

        if (message == null) {
            throwNullArgument(0);
        }
        if (factory == null) {
            throwNullArgument(1);
        }
        if (context == null) {
            throwNullArgument(2);
        }

        editorFactory = factory;

        getDescriptionLabel().setText(Messages.headerText());
    }

    @Override
    @NotNull
    protected Control createDialogArea(@NotNull final Composite parent) {
        if (parent == null) {
            throwNullArgument(3);
        }

        final Composite composite = CompositeUtils.createComposite(parent);
        commentField = editorFactory.createEditor(Messages.commentLabel(), getContext(), composite);
        stealCheckbox = new CheckBoxControl(Messages.stealLabel(), composite);
        keepCheckbox = new CheckBoxControl(Messages.keepLabel(), composite);
        // Keep starts checked and steal starts unchecked.
        keepCheckbox.setChecked(true);

        commentField.bind(settings);
        stealCheckbox.bind(settings);
        keepCheckbox.bind(settings);

        final ColumnLayoutHelper layout = ColumnLayoutHelper.create(composite);
        layout.add(commentField.getLabel(), GridAlignment.BEGIN);
        layout.nextRow();
        layout.add(commentField.getControl());
        layout.nextRow();
        layout.add(stealCheckbox);
        layout.nextRow();
        layout.add(keepCheckbox);

        if (composite == null) {
            throwNullArgument(4);
        }
        return composite;
    }

    @Override
    protected void createButtons(@NotNull final DialogButtonBar parent) {
        if (parent == null) {
            throwNullArgument(5);
        }

        // The button ids matter: 8 is lock and open, 4 is open read-only. buttonPressed and
        // setHandler compare results against these numbers.
        final Button lockAndOpen = parent.createButton(new Button2(this, Messages.lockAndOpen(), 8), ButtonRole.AFFIRMATION);
        settings.add(lockAndOpen);
        settings.add(parent.createButton(new Button2(this, Messages.openReadOnly(), 4), ButtonRole.AFFIRMATION));
        settings.add(parent.createButton(cancelAction, ButtonRole.CANCEL));
        setDefaultButton(lockAndOpen);
    }

    @Override
    protected void buttonPressed(final int buttonId) {
        // The comment is taken for every button, the check boxes only for 8. After open read-only
        // or cancel, stealLock and keepCopy keep their earlier values.
        comment = commentField.getText();

        if (buttonId == 8) {
            stealLock = stealCheckbox.isChecked();
            keepCopy = keepCheckbox.isChecked();
        }

        super.buttonPressed(buttonId);
    }

    /**
     * Opens the dialog; lock and open answers the handler yes, open read-only answers no, and
     * cancel leaves the files alone.
     */
    public void setHandler(@NotNull final ConfirmationHandler handler) {
        open((DialogCallback) result -> {
            // Any other result, such as cancel, calls no handler method.
            if (result == 8 || result == 4) {
                handler.answer(result == 8);
            }
        });
    }

    @Nullable
    public String getLockComment() {
        return comment;
    }

    public boolean shouldSteal() {
        return stealLock;
    }

    public boolean shouldKeepCopy() {
        return keepCopy;
    }

    private static void throwNullArgument(final int index) {
        // Index 4 stands for the returned composite, so it raises IllegalStateException instead of
        // an argument error.
        if (index == 4) {
            throw new IllegalStateException("@NotNull method must not return null");
        }
        final String argument;
        switch (index) {
            case 1:
                argument = "1";
                break;
            case 2:
                argument = "2";
                break;
            default:
                argument = "0";
                break;
        }
        final String message = String.format("Argument %s for @NotNull parameter must not be null", argument);
        throw new IllegalArgumentException(message);
    }

}
