/*
 * Implements the prompter by opening dialogs through DialogRunner, each built lazily in a provider
 * callback, with the CredentialResolver supplying credential stores and recording cancellation.
 * When no context is given, the prompts return false or null, and promptUserPassword throws
 * AuthCancelledException. Values are read from the dialog object after it closes, and a null
 * dialog from DialogRunner is treated as cancellation.
 */
package talvatra;

import java.nio.file.Path;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Prompts the user for authentication data using dialogs.
 */
public final class InteractiveAuthnPrompter implements AuthnPrompter {

    private final CredentialResolver helper;
    private final ActionContext2 parentShell;

    public InteractiveAuthnPrompter (
        @NotNull final CredentialResolver helper,
        @Nullable final ActionContext2 parentShell)
    {
        this.helper = helper;
        this.parentShell = parentShell;
    }

    @Override
    @NotNull
    public String getUsername(@NotNull final Passphrase password) {
        // When load reports failure, the resolver is marked cancelled before throwing. With
        // AuthnSettingsAdapter over non-null settings, every later resolveCredentials call then
        // returns null.
        if (!password.load(this.helper.resolveCredentials(this.parentShell))) {
            this.helper.markCancelled();
            throw new AuthCancelledException("Authentication cancelled");
        }

        String ret = password.getText();
        return ret;
    }

    @NotNull
    @Override
    public HitResult promptUserPassword (
        @NotNull final AuthRealm profile,
        @NotNull final String image)
    {
        if (this.parentShell != null) {
            UserPasswordDialog dlg = (UserPasswordDialog) DialogRunner.run(new DialogProvider() {

                @Override
                public BaseDialog createDialog() {
                    return new UserPasswordDialog(profile, image, InteractiveAuthnPrompter.this.helper, InteractiveAuthnPrompter.this.parentShell);
                }
            });
            if (dlg != null) {
                HitResult ret = dlg.getResult();
                // A null result falls through to the cancellation exception below, as does a null
                // dialog or a missing context.
                if (ret != null) {
                    if (dlg.isStorePassword()) {
                        // Stored off the UI thread; a store opened for the first time starts
                        // empty, so the entered text is set again once it is open.
                        final CredentialStore store = this.helper.resolveCredentials(this.parentShell);
                        final Passphrase password = profile.getPassword();
                        if (password.storeFrom(store)) {
                            // The second element of the dialog result is cast to String and used
                            // as the password text.
                            password.setText((String) ret.second);
                            password.storeFrom(store);
                        }
                    }
                    return ret;
                }
            }
        }

        throw new AuthCancelledException("Authentication cancelled");
    }

    @Override
    public boolean promptSslTrust (
        @NotNull final String title,
        @NotNull final String text,
        final boolean allowPinning)
    {
        if (this.parentShell == null)
            return false;

        return DialogRunner.confirm(new ConfirmProvider() {

            @Override
            public ViewHost createDialog() {
                CheckboxDialog dialog = new CheckboxDialog(
                    null, "SSL Connection",
                    title, text, "Confirm", allowPinning,
                    InteractiveAuthnPrompter.this.parentShell);

                // The dialog is told not to prefer the affirmative answer, and allowPinning is
                // passed straight into the checkbox dialog.
                dialog.setPreferAffirmative(false);
                return dialog;
            }
        });
    }

    @Override
    @Nullable
    public HitResult promptClientCert (@NotNull final SslServerTrust cred) {
        if (this.parentShell == null)
            return null;

        // show the dialog
        ClientCertPromptDialog dlg = (ClientCertPromptDialog) DialogRunner.run(
            new DialogProvider() {

                @Override
                public BaseDialog createDialog() {
                    return new ClientCertPromptDialog(cred.getRealm(), InteractiveAuthnPrompter.this.parentShell);
                }
            });

        if (dlg == null)
            return null;

        // The chosen path and passphrase are written into cred before returning. The caller can
        // therefore read them from the record as well as from the returned pair.
        Path path = dlg.getCertificatePath();
        cred.setClientCertificate(path);

        String passphrase = dlg.getPassphrase();
        cred.getClientCertificatePassword().setText(passphrase);
        // The passphrase store is attached only when the dialog's store-password checkbox is set.
        if (dlg.isStorePassword())
            cred.getClientCertificatePassword().storeFrom(CredentialStores.of(this.parentShell));

        return new HitResult(path, passphrase);
    }

    @Override
    @Nullable
    public String promptClientCertPassphrase (@NotNull final String realm) {
        if (this.parentShell == null)
            return null;

        // show the dialog
        UsernamePromptDialog dlg = (UsernamePromptDialog) DialogRunner.run(new DialogProvider() {

            @Override
            public BaseDialog createDialog() {
                return new UsernamePromptDialog(realm, InteractiveAuthnPrompter.this.parentShell);
            }
        });

        if (dlg == null)
            return null;

        // Returns the name typed in the dialog; RepositoryAuthnCallback.promptUsername stores this
        // value as the realm username.
        return dlg.getUsername();
    }
}
