/*
 * A store that keeps nothing: it always hands out the shared empty passphrase, reports it cannot
 * store, ignores store requests, and answers every lookup with the empty passphrase.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

class NullPassphraseStore implements PassphraseStore {
    @Override
    public Passphrase getPassphrase() {
        return EmptyPassphrase.INSTANCE;
    }

    @Override
    public boolean canStore(CredentialStore passwordContext) {
        return false;
    }

    @Override
    public void storePassphrase(@NotNull SettingsStore holder, @NotNull String key, Passphrase passphrase) {
    }

    @Override
    public Passphrase findPassphrase(@NotNull SettingsStore holder, @NotNull String key) {
        return EmptyPassphrase.INSTANCE;
    }
}
