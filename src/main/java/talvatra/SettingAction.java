package talvatra;

import org.jetbrains.annotations.Nullable;

/**
 * Gives the passphrase a connection needs, e.g. for a proxy or a private key, and takes a new one.
 */
public interface SettingAction {

    boolean isAvailable();

    /**
     * Whether the passphrase is kept in the credential store.
     */
    boolean isStored();

    /**
     * @throws PassphraseUnavailableException if the passphrase could not be loaded from the store
     */
    @Nullable
    String getPassphrase() throws PassphraseUnavailableException;

    /**
     * Takes the passphrase and then runs the action.
     */
    void setPassphraseAndRun(@Nullable String passphrase, Runnable action);
}
