package talvatra;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.jetbrains.annotations.NotNull;

/**
 * The form of the proxy settings: whether a proxy is used, its host, port, user and password.
 * Values are read from the settings by bindField and written back by validate.
 */
public final class SettingsForm {
    private Button enabledButton;
    private Label hostLabel;
    private Text hostText;
    private Label portLabel;
    private Text portText;
    private Label userLabel;
    private Text userText;
    private Label passwordLabel;
    private Text passwordText;

    public SettingsForm(@NotNull final String productName, final boolean standalone) {
    }

    @NotNull
    public Control createControl(@NotNull final Composite parent) {
        final Composite panel = new Composite(parent, SWT.NONE);
        panel.setLayout(new GridLayout(2, false));
        enabledButton = new Button(panel, SWT.CHECK);
        enabledButton.setText(Strings.localize("Use a proxy"));
        enabledButton.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));
        enabledButton.addListener(SWT.Selection, event -> updateEnabled());
        hostLabel = createLabel(panel, Strings.localize("Host:"));
        hostText = createText(panel, SWT.BORDER);
        portLabel = createLabel(panel, Strings.localize("Port:"));
        portText = createText(panel, SWT.BORDER);
        userLabel = createLabel(panel, Strings.localize("User:"));
        userText = createText(panel, SWT.BORDER);
        passwordLabel = createLabel(panel, Strings.localize("Password:"));
        passwordText = createText(panel, SWT.BORDER | SWT.PASSWORD);
        updateEnabled();
        return panel;
    }

    /**
     * Lets the form's check box and labels take part in the page's mnemonics.
     */
    public void setValues(@NotNull final Settings2 settings) {
        settings.add(enabledButton).add(hostLabel).add(portLabel).add(userLabel).add(passwordLabel);
    }

    /**
     * Shows the stored proxy settings and, once loaded, the stored password.
     */
    public void bindField(@NotNull final SettingField field, @NotNull final SettingAction password) {
        enabledButton.setSelection(field.isEnabled());
        hostText.setText(field.getHost());
        portText.setText(String.valueOf(field.getPort()));
        userText.setText(field.getUser());
        // The stored password is loaded off the UI thread, as loading may wait for the store.
        ApplicationContext.runInBackground(() -> {
            String passphrase;
            try {
                passphrase = password.isAvailable() ? password.getPassphrase() : null;
            } catch (PassphraseUnavailableException e) {
                passphrase = null;
            }
            final String text = passphrase != null ? passphrase : "";
            ApplicationContext.runLater(() -> passwordText.setText(text), passwordText);
        });
        updateEnabled();
    }

    /**
     * Checks the entered values and stores them; a used proxy needs a host and a port from 1 to
     * 65535.
     */
    public void validate(@NotNull final SettingField field) throws ValidationException2 {
        final boolean enabled = enabledButton.getSelection();
        final String host = hostText.getText().trim();
        if (enabled && host.isEmpty()) {
            throw new ValidationException2(hostText, null, Strings.localize("Please enter the proxy host."));
        }
        final int port;
        try {
            port = Integer.parseInt(portText.getText().trim());
        } catch (NumberFormatException e) {
            throw new ValidationException2(portText, e, Strings.localize("Please enter a valid proxy port."));
        }
        if (port < 1 || port > 65535) {
            throw new ValidationException2(portText, null, Strings.localize("Please enter a valid proxy port."));
        }
        field.setEnabled(enabled);
        field.setHost(host);
        field.setPort(port);
        field.setUser(userText.getText().trim());
    }

    /**
     * Hands the entered password to the store, which runs the listener once it has taken it.
     */
    public void bindAction(@NotNull final SettingAction password, @NotNull final Runnable listener) {
        final String passphrase = passwordText.getText();
        password.setPassphraseAndRun(passphrase.isEmpty() ? null : passphrase, listener);
    }

    private void updateEnabled() {
        final boolean enabled = enabledButton.getSelection();
        for (final Control control : new Control[] {hostLabel, hostText, portLabel, portText, userLabel, userText, passwordLabel, passwordText}) {
            control.setEnabled(enabled);
        }
    }

    @NotNull
    private static Label createLabel(@NotNull final Composite parent, @NotNull final String text) {
        final Label label = new Label(parent, SWT.NONE);
        label.setText(text);
        return label;
    }

    @NotNull
    private static Text createText(@NotNull final Composite parent, final int style) {
        final Text text = new Text(parent, style);
        text.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
        return text;
    }
}
