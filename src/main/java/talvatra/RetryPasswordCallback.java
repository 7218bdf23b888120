package talvatra;

import org.jetbrains.annotations.NotNull;

/**
 * Takes the master password the user entered for an existing password file and tries to unlock
 * the store with it; a wrong one leads to asking again. Without a password the store stays locked.
 */
final class RetryPasswordCallback implements ResultCallback<String> {
    @NotNull
    private final PasswordStore store;
    @NotNull
    private final CredentialStore credentials;

    RetryPasswordCallback(@NotNull PasswordStore store, @NotNull CredentialStore credentials) {
        this.store = store;
        this.credentials = credentials;
    }

    @Override
    public void openWithRoot(@NotNull String password) {
        store.tryUnlock(password, credentials);
    }

    /**
     * The user gave no password.
     */
    @Override
    public void openInCurrentWindow() {
        store.notifyUnlocked(false);
    }
}
