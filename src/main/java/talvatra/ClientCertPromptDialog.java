/*
 * Shows a dialog asking for a client certificate file, its passphrase and whether to store the
 * password. createDialogArea builds the widgets and registers a check that rejects the certificate
 * field unless it names an existing regular file. okPressed then copies the three values into
 * fields, which the getters return after the dialog has closed. The getters only hold entered
 * values after OK was pressed.
 */
package talvatra;

import java.nio.file.Files;
import java.nio.file.Path;

import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

final class ClientCertPromptDialog extends BaseDialog {

    private FileChooserEditor certificateField;

    private PassphraseField passphraseField;
    private CheckBoxControl storePasswordCheck;

    private Path certificatePath;
    private boolean storePassword;
    private String passphrase;

    public ClientCertPromptDialog (
        @NotNull String realm,
        @NotNull ActionContext2 context
    ) {
        super(
            2160, "suRepositoryInterfaceSslClientCertificate",
            "Select Client Certificate", "A client certificate is required to access '" + realm + "'.",
            context);

        this.setSection("Client Certificate");
    }

    @Override @NotNull
    protected Control createDialogArea(@NotNull final Composite parent) {
        Composite panel = CompositeUtils.createComposite(parent);

        this.certificateField = FileChooserEditor.create("Certificate",
            FileFilter.create(null, new CertificateFileFilter(this.getShell()), this.getShell()),
            this.getDefaultDirectory(), panel);

        Button buttonBrowse = this.certificateField.getBrowseButton();
        this.getValidator().registerCheckingEditor(this.certificateField.getControl(), new Validator.Checker() {

            @Override
            public void check(Control editor) {
                Path path = ClientCertPromptDialog.this.certificateField.getPath();
                // A null path (nothing entered) fails validation, as does a path that does not
                // exist or names a directory.
                if (path == null || !Files.isRegularFile(path))
                    throw new ValidationException();
            }
        });

        this.passphraseField = new PassphraseField("Passphrase", panel);
        this.storePasswordCheck = new CheckBoxControl("Store password", panel);

        // Changes to the certificate field and the checkbox notify the base dialog's
        // changeListener; the passphrase field is not wired to it.
        this.certificateField.addListener(this.changeListener);
        this.storePasswordCheck.addListener(this.changeListener);

        // Three gaps come before the rows, and gaps also separate the certificate row (field plus
        // browse button), the passphrase row and the checkbox row.
        GridLayoutHelper helper =  GridLayoutHelper.create(panel);
        helper.addGap();
        helper.addGap();
        helper.addGap();

        helper.add(certificateField.getControl(), helper.currentRow(), 0);
        helper.add(buttonBrowse, helper.currentRow(), 1);
        helper.addGap();
        helper.add(this.passphraseField, helper.currentRow(), 0);
        helper.addGap();
        helper.add(this.storePasswordCheck, helper.currentRow(), 2);


        return (panel);
    }

    @Override
    protected void okPressed() {
        // Values are copied on OK because the widgets are gone once the dialog closes.
        this.certificatePath = this.certificateField.getPath();
        this.passphrase = this.passphraseField.getText();
        this.storePassword = this.storePasswordCheck.isChecked();
        super.okPressed();
    }

    @NotNull
    public Path getCertificatePath() {
        Path ret = this.certificatePath;
        return ret;
    }

    /**
     * Holds the passphrase text captured on OK, or null if the dialog was not confirmed.
     */
    public String getPassphrase() {
        return this.passphrase;
    }

    public boolean isStorePassword() {
        return this.storePassword;
    }
}
