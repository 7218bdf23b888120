package talvatra;

import java.security.GeneralSecurityException;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

/**
 * Asks for the new master password, typed twice, or for none; getPassword gives it after OK (empty
 * for none).
 */
final class ChangeMasterPasswordDialog extends BaseDialog {
    @NotNull
    private final PasswordStore store;
    private ComboWidget useChoice;
    private PasswordField passwordField;
    private PasswordField retypeField;
    private String password;

    ChangeMasterPasswordDialog(@NotNull PasswordStore store, @NotNull ActionContext2 context) {
        super(67696, "scMasterPasswordChange", MasterPasswordTexts.changeMasterPasswordTitle(), MasterPasswordTexts.changeMasterPasswordDescription(), com.miratra.talvatra.Icons.getLockIcon(), context);
        this.store = store;
        this.setTheme(com.miratra.talvatra.Themes.getCurrent());
    }

    @NotNull
    @Override
    protected Control createDialogArea(@NotNull Composite parent) {
        final Composite panel = CompositeUtils.createComposite(parent);
        final ButtonGroup group = new ButtonGroup();
        this.useChoice = new ComboWidget(MasterPasswordTexts.useMasterPasswordLabel(), group, panel);
        this.passwordField = new PasswordField(MasterPasswordTexts.masterPasswordTitle(), panel);
        this.retypeField = new PasswordField(MasterPasswordTexts.retypePasswordLabel(), panel);
        final ComboWidget noneChoice = new ComboWidget(MasterPasswordTexts.noMasterPasswordLabel(), group, panel);
        final Control warning = LabelFactory.create(MasterPasswordTexts.noMasterPasswordWarning(store.getPath()),
                ApplicationContext.getInstance().getHintFont(), 400 * AntialiasUtil.getScale(panel), panel);
        this.useChoice.select();

        ListEditors.attach(this.useChoice, ListEditors.wrap(this.passwordField), ListEditors.wrap(this.retypeField));
        ListEditors.attach(noneChoice, ListEditors.wrap(warning));
        this.useChoice.addListener(this.changeListener);
        noneChoice.addListener(this.changeListener);
        this.passwordField.addListener(this.changeListener);
        this.retypeField.addListener(this.changeListener);

        final GridLayoutHelper layout = GridLayoutHelper.create(panel);
        layout.add(this.useChoice, layout.currentRow(), 0, 1, 3);
        layout.addGap();
        layout.add(this.passwordField, layout.currentRow(), 1);
        layout.add(this.retypeField, layout.addRow(), 1);
        layout.addGap();
        layout.add(noneChoice, layout.currentRow(), 0, 1, 3);
        layout.addGap();
        layout.add(warning, layout.currentRow(), 1, 1, 2);
        return panel;
    }

    /**
     * The new password is typed twice alike; until both fields are filled OK is refused without a
     * message.
     */
    @Override
    protected void validate() throws ValidationException {
        if (!this.useChoice.isSelected()) {
            return;
        }
        final String entered = this.passwordField.getPasswordText();
        final String retyped = this.retypeField.getPasswordText();
        if (entered == null || retyped == null) {
            throw new ValidationException();
        }
        if (!entered.equals(retyped)) {
            throw new ValidationException("The passwords do not match.");
        }
        try {
            this.store.validatePassword(entered);
        } catch (GeneralSecurityException e) {
            throw new ValidationException(e.getMessage());
        }
    }

    @Override
    protected void onOk() {
        this.password = this.useChoice.isSelected() ? this.passwordField.getPasswordText() : "";
        super.onOk();
    }

    /**
     * The new master password, empty for none; null until OK.
     */
    public String getPassword() {
        return this.password;
    }
}
