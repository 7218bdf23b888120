/*
 * A dialog that asks for an SSH login name and authentication method for one ServerConfig, shows
 * any existing values and writes the chosen ones back on OK. createDialogArea builds a user-name
 * field, a selector holding three fixed methods and a stack of three panels, and the selector's
 * listener keeps the visible panel matched through updateAuthPanel. checkEditor validates the
 * registered editors as they change. okPressed calls applyCredentials, which sets the login name
 * and either a password or a key file with passphrase on the config. If the matching save box is
 * ticked, the secret is stored before the dialog closes through a callback. The widget fields stay
 * null until createDialogArea runs, so the methods that read them need it to have run first.
 */
package talvatra;

import java.nio.file.Files;
import java.nio.file.Path;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

final class SshCredentialsPage extends BaseDialog implements CheckingEditor {
    /**
     * The three methods are compared by identity (==) throughout, so the selector must hold these
     * same instances.
     */
    private static final AuthMethod PASSWORD_METHOD;
    private static final AuthMethod PUBLIC_KEY_METHOD;
    private static final AuthMethod SYSTEM_METHOD;

    static {
        PASSWORD_METHOD = new AuthMethodImpl(AuthenticationTexts.getPasswordOption(), "password");
        PUBLIC_KEY_METHOD = new AuthMethodImpl(AuthenticationTexts.getPublicKeyAuthenticationLabel(), "public-key");
        SYSTEM_METHOD = new AuthMethodImpl(AuthenticationTexts.getSystemAuthenticationLabel(), "system");
    }

    private final String presetUserName;
    private final ServerConfig credentials;
    /**
     * storePassword and preferPublicKey come from enablePassword and enablePublicKey; they enable
     * the password and public-key entries and decide which method is selected by default.
     */
    private final boolean storePassword;
    private final boolean preferPublicKey;

    // UI components
    private RevisionTextModel userNameField;
    private CheckBoxWidget authMethodCombo;
    private StackPanel authStack;
    private Control passwordPanel;
    private Control publicKeyPanel;
    private Control systemPanel;
    private PasswordField passwordField;
    private CheckBoxControl savePasswordCheckbox;
    private FileChooserEditor keyFileChooser;
    private PasswordField passphraseField;
    private CheckBoxControl savePassphraseCheckbox;

    public SshCredentialsPage(@NotNull String host, @Nullable String UserName, @NotNull ServerConfig serverConfig, boolean enablePassword, boolean enablePublicKey, @Nullable String errorText, @NotNull ActionContext2 actionContext) {
        super(2160, "suSshCredentials", "SSH Authentication", "Please enter your SSH credentials to connect to '" + host + "'.", actionContext);
        this.presetUserName = UserName;
        this.credentials = serverConfig;
        this.storePassword = enablePassword;
        this.preferPublicKey = enablePublicKey;
        this.setTitle("SSH Credentials");
        // Sets the description label to errorText, which may be null.
        this.getDescriptionLabel().setText(errorText);
    }

    @Override
    public void checkEditor(@NotNull Editor editor) throws ValidationException {
        // Only a null user name fails here, and it is checked whenever either the selector or the
        // name field changes.
        if ((editor == this.authMethodCombo || editor == this.userNameField) && this.userNameField.getText() == null) {
            throw new ValidationException(AuthenticationTexts.getLoginNameHint());
        } else {
            // The key file is checked only while public key is selected; the path must name an
            // existing regular file, so a directory or a missing file fails.
            if (editor == this.authMethodCombo || editor == this.keyFileChooser.getEditor()) {
                if (this.authMethodCombo.getSelection() == PUBLIC_KEY_METHOD) {
                    Path keyPath = this.keyFileChooser.getPath();
                    if (keyPath == null || !Files.isRegularFile(keyPath)) {
                        throw new ValidationException(AuthenticationTexts.getPrivateKeyFileHint());
                    }
                }
            }

            // Choosing the system method is always reported invalid, with no message, when the
            // selector is checked.
            if (editor == this.authMethodCombo && this.authMethodCombo.getSelection() == SYSTEM_METHOD) {
                throw new ValidationException();
            }
        }
    }

    @Override
    @NotNull
    protected Control createDialogArea(@NotNull Composite composite) {
        // Order matters: the panels must exist before updateAuthPanel shows one, before
        // registerEditors reads keyFileChooser and before bindAll binds their fields.
        final Composite content = CompositeUtils.createComposite(composite);
        this.userNameField = RevisionTextModel.create(AuthenticationTexts.getLoginNameLabel(), content);
        this.authMethodCombo = new CheckBoxWidget(AuthenticationTexts.getAuthenticationLabel(), content);
        this.authMethodCombo.addItem(PASSWORD_METHOD);
        this.authMethodCombo.setItemEnabled(PASSWORD_METHOD, this.storePassword);
        this.authMethodCombo.addItem(PUBLIC_KEY_METHOD);
        this.authMethodCombo.setItemEnabled(PUBLIC_KEY_METHOD, this.preferPublicKey);
        this.authMethodCombo.addItem(SYSTEM_METHOD);
        Section section = new Section();
        this.authStack = new StackPanel(content);
        this.passwordPanel = this.createPasswordPanel(section, this.authStack);
        this.publicKeyPanel = this.createKeyPanel(section, this.authStack);
        this.systemPanel = this.createSystemPanel(this.authStack);
        // The default selection prefers public key, then password, then system; with both flags
        // false, system is selected.
        if(this.preferPublicKey) {
            this.authMethodCombo.select((Object) PUBLIC_KEY_METHOD);
        } else if (this.storePassword) {
            this.authMethodCombo.select((Object) PASSWORD_METHOD);
        } else {
            this.authMethodCombo.select((Object) SYSTEM_METHOD);
        }

        this.authMethodCombo.addListener((EditorChangeListener) event -> updateAuthPanel());
        // Called directly because the initial select above happened before the listener was added.
        this.updateAuthPanel();
        this.registerEditors(this.editorRegistry);
        GridLayoutHelper layout = GridLayoutHelper.create(content);
        layout.addGap();
        layout.currentRow();
        layout.addGap();
        layout.currentRow();
        layout.addGap();
        layout.addGap();
        layout.add(this.userNameField, 0, 0);
        layout.add(this.authMethodCombo, 2, 0);
        layout.add(this.authStack, 4, 0, 1, 3);
        this.bindAll(this.settings);
        // loadCredentials runs last, after bindAll, and may re-select the method chosen above from
        // the stored authentication.
        this.loadCredentials(this.credentials);
        return content;
    }

    @Override
    protected void refreshState() {
        // Places the focus before the base class refreshes its state.
        this.refreshFields();
        super.refreshState();
    }

    @Override
    protected void okPressed() {
        try {
            // super.okPressed runs only through the callback: at once when no save box is ticked,
            // otherwise only when storing the secret reports success.
            this.applyCredentials(this.credentials, () -> super.okPressed());
        } catch (ValidationException2 exception) {
            ValidationHelper.report(exception, this.getShell());
        }

    }

    /**
     * The three editors validated by checkEditor; keyFileChooser is created by createKeyPanel, so
     * this runs after it.
     */
    private void registerEditors(EditorRegistry editorRegistry) {
        editorRegistry.registerCheckingEditor(this.authMethodCombo, this);
        editorRegistry.registerCheckingEditor(this.userNameField, this);
        editorRegistry.registerCheckingEditor(this.keyFileChooser.getEditor(), this);
    }

    private void loadCredentials(@NotNull ServerConfig config) {
        // A preset user name passed to the constructor wins over the login name held in the
        // config.
        this.userNameField.setText(this.presetUserName != null ? this.presetUserName : config.getLoginName());
        Authentication authentication = config.getAuthentication();
        // Without stored authentication the selection falls back to the same order as
        // createDialogArea.
        if (authentication == null) {
            if (this.preferPublicKey) {
                this.authMethodCombo.select((Object) PUBLIC_KEY_METHOD);
            } else if (this.storePassword) {
                this.authMethodCombo.select((Object) PASSWORD_METHOD);
            } else {
                this.authMethodCombo.select((Object) SYSTEM_METHOD);
            }
        } else {
            Passphrase passwordSecret;
            // For a stored password, the field shows it and the save box is ticked when the
            // passphrase reports it is already stored.
            if (authentication instanceof PasswordAuthentication) {
                passwordSecret = ((PasswordAuthentication) authentication).getPassword();
                PassphraseUtils.displayPassphrase(this.passwordField, passwordSecret);
                this.savePasswordCheckbox.setChecked(passwordSecret.isStored());
                this.authMethodCombo.select((Object) PASSWORD_METHOD);
            } else {
                // Any authentication other than password or private key throws CacheException2.
                if (!(authentication instanceof PrivateKeyAuthentication)) {
                    throw new CacheException2();
                }
                PrivateKeyAuthentication keyAuthentication = (PrivateKeyAuthentication) authentication;
                this.keyFileChooser.setPath(keyAuthentication.getKeyFile());
                passwordSecret = keyAuthentication.getPassphrase();
                PassphraseUtils.displayPassphrase(this.passphraseField, passwordSecret);
                this.savePassphraseCheckbox.setChecked(passwordSecret.isStored());
                this.authMethodCombo.select((Object) PUBLIC_KEY_METHOD);
            }
        }
    }

    private void applyCredentials(@NotNull ServerConfig config, @NotNull Runnable callback) throws ValidationException2 {
        // A null user name is reported against the name field as a ValidationException2, which
        // okPressed shows to the user.
        String userName = this.userNameField.getText();
        if (userName == null) {
            throw new ValidationException2(this.userNameField, null, "Please enter a valid user name.");
        } else {
            config.setLoginName(userName);
            AuthMethod method = (AuthMethod) this.authMethodCombo.getSelection();
            if (method == PASSWORD_METHOD) {
                // The Passphrase returned by usePassword receives the text typed into the password
                // field.
                Passphrase password = config.usePassword();
                password.setText(PassphraseUtils.getFieldText(this.passwordField));
                this.savePasswordThenRun(this.savePasswordCheckbox, password, callback);
            } else {
                // Any selection other than password or public key, including system, throws
                // CacheException2.
                if (method != PUBLIC_KEY_METHOD) {
                    throw new CacheException2();
                }
                Path keyPath = this.keyFileChooser.getPath();
                // Only a null path is rejected here; the regular-file check happens in
                // checkEditor.
                if (keyPath == null) {
                    throw new ValidationException2(this.keyFileChooser.getEditor(), null, "Please provide a private key file.");
                }
                Passphrase passphrase = config.useKeyFile(keyPath);
                passphrase.setText(PassphraseUtils.getFieldText(this.passphraseField));
                this.savePasswordThenRun(this.savePassphraseCheckbox, passphrase, callback);
            }
        }
    }

    private void bindAll(Settings2 settings) {
        this.userNameField.bind(settings);
        this.authMethodCombo.bind(settings);
        this.passwordField.bind(settings);
        this.savePasswordCheckbox.bind(settings);
        this.keyFileChooser.bind(settings);
        this.passphraseField.bind(settings);
        this.savePassphraseCheckbox.bind(settings);
    }

    private void refreshFields() {
        // Moves focus to the first field that needs input: the name when it is empty, the name
        // again for password, or the key file or passphrase for public key.
        if (this.userNameField.getText() == null) {
            this.userNameField.setFocus();
        } else {
            AuthMethod method = (AuthMethod) this.authMethodCombo.getSelection();
            if (method == PASSWORD_METHOD) {
                this.userNameField.selectAll();
                this.userNameField.setFocus();
            } else if (method == PUBLIC_KEY_METHOD) {
                if (this.keyFileChooser.getPath() == null) {
                    this.keyFileChooser.focus();
                    // With no key file chosen yet, the file browser is opened right away.
                    this.keyFileChooser.browse();
                } else {
                    this.passphraseField.selectAll();
                    this.passphraseField.setFocus();
                }
            } else {
                // The system method needs no input, so nothing gets focus here.
                Preconditions.check(method == SYSTEM_METHOD);
            }
        }
    }

    // Stores the secret first when the save checkbox is ticked, then runs the callback
    private void savePasswordThenRun(@NotNull CheckBoxControl savePasswordCheckbox, @NotNull Passphrase password, Runnable callback) {
        // When ticked, store receives the callback wrapped in RunnableCallback2, so it runs only
        // on onSuccess; when unticked, it runs immediately.
        if(savePasswordCheckbox.isChecked()) {
            password.store(CredentialStores.of(this.getContext()), new RunnableCallback2(this, callback));
        } else {
            callback.run();
        }
    }

    private Control createPasswordPanel(Section section, Composite composite) {
        Composite panel = CompositeUtils.createComposite(composite);
        this.passwordField = new PasswordField(AuthenticationTexts.getPasswordTitle(), panel);
        this.savePasswordCheckbox = new CheckBoxControl(UiLabels.getSavePasswordLabel(), panel);
        GridLayoutHelper layout = GridLayoutHelper.create(panel);
        layout.addGap();
        layout.currentRow();
        layout.addGap();
        layout.currentRow();
        layout.add(this.passwordField, 0, 0);
        layout.add(this.savePasswordCheckbox, 2, 2);
        return panel;
    }

    private Control createKeyPanel(Section section, Composite composite) {
        Composite panel = CompositeUtils.createComposite(composite);
        this.keyFileChooser = FileChooserEditor.create(AuthenticationTexts.getPrivateKeyFileLabel(), FileFilter.create((FileKind) null, (FileMatcher) null, (String) null), this.getShell(), panel);
        this.passphraseField = new PasswordField(AuthenticationTexts.getPassphraseLabel(), panel);
        this.savePassphraseCheckbox = new CheckBoxControl(UiLabels.getSavePassphraseLabel(), panel);
        GridLayoutHelper layout = GridLayoutHelper.create(panel);
        layout.addGap();
        layout.add(this.keyFileChooser, layout.currentRow(), 0);
        layout.addGap();
        layout.add(this.passphraseField, layout.currentRow(), 0);
        layout.addGap();
        layout.add(this.savePassphraseCheckbox, layout.currentRow(), 2);
        return panel;
    }

    private Control createSystemPanel(Composite composite) {
        // The label width scales with the display; for example, a scale of 2 gives 800.
        return LabelFactory.create("To use the system SSH configuration, open the Preferences, page \'Authentication\' and configure global system SSH there.", ApplicationContext.getInstance().getDefaultFont(), 400 * AntialiasUtil.getScale(composite), composite);
    }

    /**
     * Shows the stack page that matches the current selection; an unknown selection throws
     * CacheException2 naming the value.
     */
    private void updateAuthPanel() {
        AuthMethod method = (AuthMethod) this.authMethodCombo.getSelection();
        if(method == PASSWORD_METHOD) {
            this.authStack.showPage(this.passwordPanel);
        } else if (method == PUBLIC_KEY_METHOD) {
            this.authStack.showPage(this.publicKeyPanel);
        } else {
            if (method != SYSTEM_METHOD) {
                throw new CacheException2("unknown value " + method);
            }

            this.authStack.showPage(this.systemPanel);
        }

    }
}
