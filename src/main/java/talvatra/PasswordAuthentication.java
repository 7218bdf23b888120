/*
 * Password-based Authentication backed by a settings node and a PassphraseStore. fromSettings
 * looks up an existing password. When none is found, getPassword lazily creates a
 * DelegatingPassphrase named password. The completeness, acceptance and loading methods all go
 * through getPassword rather than the field.
 */
package talvatra;

import org.jetbrains.annotations.Nullable;

public final class PasswordAuthentication implements Authentication {

    public static Authentication fromSettings(SettingsStore child, PassphraseStore parentProvider) {
        final PasswordAuthentication result = new PasswordAuthentication(child, parentProvider);
        result.password = parentProvider.findPassphrase(child, "password");
        return result;
    }

    private final SettingsStore settings;
    private final PassphraseStore parentProvider;
    private @Nullable Passphrase password;

    PasswordAuthentication(SettingsStore child, PassphraseStore parentProvider) {
        this.settings = child;
        this.parentProvider = parentProvider;
    }

    @Override
    public void setAccepted(boolean accepted) {
        PassphraseUtils.forgetIfRequested(getPassword(), accepted);
    }

    @Override
    public boolean isComplete() {
        // Complete when the password has text in memory or is already marked as stored.
        return getPassword().hasText() || getPassword().isStored();
    }

    @Override
    public boolean accepts(CredentialStore credentialStore) {
        // Returns whatever loading the password from the given store reports; the interface allows
        // that store to be null.
        return getPassword().load(credentialStore);
    }

    @Override
    public void describeTo(StringBuilder result) {
        result.append("password");
    }

    public Passphrase getPassword() {
        if (this.password == null) {
            this.password = DelegatingPassphrase.create("password", settings, parentProvider);
        }

        return this.password;
    }

}
