/*
 * Asks for a username for a realm in a one-field dialog. okPressed copies the field text into
 * username, which getUsername returns once the dialog has closed and which stays null otherwise.
 */
package talvatra;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

final class UsernamePromptDialog extends BaseDialog {

    private RevisionTextModel usernameField;

    private String username;

    public UsernamePromptDialog (
        @NotNull final String realm,
        @NotNull final ActionContext2 context
    ) {
        super(2160, "suSvnRepositoryInterfaceRealm", "Username required",
            "Specify the username for '" + realm + "'.", context);

        this.setSection("Authentication");
    }

    @Override @NotNull
    protected Control createDialogArea(@NotNull final Composite parent) {
        Composite panel = CompositeUtils.createComposite(parent);

        this.usernameField = new RevisionTextModel("Username", false, panel);
        this.usernameField.setColumns(30);
        this.usernameField.addListener(this.changeListener);

        this.getValidator().registerCheckingEditor(this.usernameField, new Validator.Checker() {

            @Override
            public void check(Control editor) {
                // The checker is registered on the text model but compares the editor against its
                // control, so it acts only for the username control. A null text fails validation
                // with a message.
                if (editor == UsernamePromptDialog.this.usernameField.getControl()) {
                    if (UsernamePromptDialog.this.usernameField.getText() == null)
                        throw new ValidationException("Please enter a username.");
                }
            }
        });

        LayoutBuilder.create(panel)
            .add(this.usernameField);

        return (panel);
    }

    @Override
    protected void okPressed() {
        this.username = this.usernameField.getText();
        super.okPressed();
    }

    @NotNull
    public String getUsername() {
        String ret = this.username;
        return ret;
    }
}
