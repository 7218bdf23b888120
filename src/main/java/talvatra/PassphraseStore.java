/*
 * The contract for producing new passphrases and for saving and finding them by key in a settings
 * store; DEFAULT is a store that keeps nothing.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface PassphraseStore {
    public static final PassphraseStore DEFAULT = new NullPassphraseStore();

    Passphrase getPassphrase();

    boolean canStore(@Nullable CredentialStore store);

    void storePassphrase(@NotNull SettingsStore holder, @NotNull String key, @Nullable Passphrase passphrase);

    @Nullable
    Passphrase findPassphrase(@NotNull SettingsStore holder, @NotNull String key);
}
