/*
 * The access hook StoredPassphrase calls: requestPassphrase reports through a callback, while
 * requestAccess answers at once with a boolean.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

interface PassphraseAccessor {
    void requestPassphrase(@Nullable CredentialStore store, boolean password, @NotNull AccessCallback callback);

    boolean requestAccess(@Nullable CredentialStore store);
}
