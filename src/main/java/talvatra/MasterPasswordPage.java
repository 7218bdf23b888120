/*
 * A dialog page that asks for the master password, with acceptance decided by the subclass's
 * validatePassword. The same check runs for the field's validation and again when OK is pressed. A
 * rejected OK clears the field, returns focus to it and starts the page controller instead of
 * closing. An accepted one falls through to the base OK handling, and the text stays readable
 * through getPassword.
 */
package talvatra;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

abstract class MasterPasswordPage extends BaseDialog implements CheckingEditor {
    private final PageController controller;
    private PasswordField passwordField;
    private String enteredPassword;
    private final String toolTip;

    protected abstract boolean validatePassword(@NotNull String s);

    protected MasterPasswordPage(@Nullable String tip, @NotNull ActionContext2 context) {
        super(67696, "scMasterPasswordEnter", "Enter the master password", "A stored password or passphrase has been requested from the password store.", com.miratra.talvatra.Icons.getLockIcon(), context);
        this.controller = new PageController(this);
        this.toolTip = tip;
        this.setTheme(com.miratra.talvatra.Themes.getCurrent());
    }

    @Override
    public void checkEditor(@NotNull Editor field) throws ValidationException {
        // Only the password field created in createDialogArea is expected here; any other editor
        // fails the precondition before validation.
        Preconditions.check(field == this.passwordField);
        if (!this.validatePassword(this.passwordField.getPasswordText())) {
            throw new ValidationException();
        }
    }

    @NotNull
    @Override
    protected Control createDialogArea(@NotNull Composite parent) {
        Composite panel = CompositeUtils.createComposite(parent);
        this.passwordField = new PasswordField("Master Password", panel);
        FormBuilder.create(panel).add(this.passwordField);
        return panel;
    }

    @Override
    protected void createButtons(@NotNull DialogButtonBar bar) {
        super.createButtons(bar);
        // The tip is optional; with null the OK button keeps no tooltip.
        if (this.toolTip != null) {
            bar.getButton(ButtonRole.AFFIRMATION).setToolTipText(this.toolTip);
        }
    }

    @Override
    protected void onOk() {
        // Captured before validation, so after a rejected attempt getPassword returns the rejected
        // text until the next OK.
        this.enteredPassword = this.passwordField.getPasswordText();
        if (!this.validatePassword(this.enteredPassword)) {
            this.passwordField.setText(null);
            this.passwordField.setFocus();
            this.controller.start();
        }
        else {
            super.onOk();
        }
    }

    @NotNull
    public String getPassword() {
        // Stays null until onOk has run at least once.
        return this.enteredPassword;
    }
}
