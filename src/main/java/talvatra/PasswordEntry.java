package talvatra;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A password that an editor fills in and that may be kept in the password store.
 */
public interface PasswordEntry extends Passphrase {
    /** Sets the password; null clears it. */
    void setPassword(@Nullable String password);

    /** Keeps the password in the store, then calls back once. */
    void store(@NotNull PasswordStore store, @NotNull Runnable callback);
}
