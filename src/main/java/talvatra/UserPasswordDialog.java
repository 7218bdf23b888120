package talvatra;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Asks for the username and password of a repository realm and writes them into the realm's
 * profile when confirmed.
 */
final class UserPasswordDialog extends BaseDialog {

    private final AuthRealm profile;
    private final CredentialResolver helper;

    private RevisionTextModel usernameField;
    private PassphraseField passwordField;
    private CheckBoxControl storePasswordCheck;

    @Nullable
    private HitResult result;
    private boolean storePassword;

    public UserPasswordDialog(
        @NotNull final AuthRealm profile,
        @NotNull final String text,
        @NotNull final CredentialResolver helper,
        @NotNull final ActionContext2 context
    ) {
        super(2160, "suSvnRepositoryInterfaceRealm", "Authentication required", text, context);
        this.profile = profile;
        this.helper = helper;

        this.setSection("Authentication");
    }

    @Override @NotNull
    protected Control createDialogArea(@NotNull final Composite parent) {
        final Composite panel = CompositeUtils.createComposite(parent);

        this.usernameField = new RevisionTextModel("Username", false, panel);
        this.usernameField.setColumns(30);
        this.usernameField.addListener(this.changeListener);
        // The username known for the realm is offered again.
        final String username = this.profile.getUsername();
        if (username != null) {
            this.usernameField.setText(username);
        }

        this.passwordField = new PassphraseField("Password", panel);
        this.storePasswordCheck = new CheckBoxControl("Store password", panel);
        this.storePasswordCheck.addListener(this.changeListener);

        this.getValidator().registerCheckingEditor(this.usernameField, new Validator.Checker() {

            @Override
            public void check(Control editor) {
                if (editor == UserPasswordDialog.this.usernameField.getControl() && UserPasswordDialog.this.usernameField.getText() == null) {
                    throw new ValidationException("Please enter a username.");
                }
            }
        });

        final LayoutBuilder layout = LayoutBuilder.create(panel);
        layout.add(this.usernameField);
        layout.add(this.passwordField);
        layout.add(this.storePasswordCheck);

        return panel;
    }

    /**
     * Writes the entered values into the profile; whether the user asks to store the password is
     * kept for the prompter, which stores it off the UI thread.
     */
    @Override
    protected void okPressed() {
        final String username = this.usernameField.getText();
        final String password = this.passwordField.getText();

        this.profile.setUsername(username);
        this.profile.addUsername(username);
        this.profile.getPassword().setText(password);
        this.storePassword = this.storePasswordCheck.isChecked();

        this.result = new HitResult(username, password);
        super.okPressed();
    }

    /**
     * The entered username and password, or null when the dialog was cancelled.
     */
    @Nullable
    public HitResult getResult() {
        return this.result;
    }

    /**
     * Whether the user asked to store the password.
     */
    public boolean isStorePassword() {
        return this.storePassword;
    }
}
