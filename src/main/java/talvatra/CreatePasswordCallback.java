package talvatra;

import java.io.IOException;
import java.security.GeneralSecurityException;

import org.jetbrains.annotations.NotNull;

/**
 * Takes the master password the user chose for a new password file: the store is created with it
 * and counts as unlocked. Without a password the store stays locked.
 */
final class CreatePasswordCallback implements ResultCallback<String> {
    @NotNull
    private final PasswordStore store;
    @NotNull
    private final CredentialStore credentials;

    CreatePasswordCallback(@NotNull PasswordStore store, @NotNull CredentialStore credentials) {
        this.store = store;
        this.credentials = credentials;
    }

    @Override
    public void openWithRoot(@NotNull String password) {
        try {
            store.setMasterPassword(password);
        }
        catch (IOException | GeneralSecurityException e) {
            store.reportError(e, credentials);
            store.notifyUnlocked(false);
            return;
        }
        store.notifyUnlocked(true);
        store.notifyListeners();
    }

    /**
     * The user gave no password.
     */
    @Override
    public void openInCurrentWindow() {
        store.notifyUnlocked(false);
    }
}
