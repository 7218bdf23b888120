package talvatra;

import org.jetbrains.annotations.NotNull;

/**
 * Lets the password store talk to the user: asks for the master password that unlocks the stored
 * passwords, and reports the store's errors.
 */
public interface CredentialStore {
    /**
     * For work that must not prompt: every request is cancelled at once and errors are only left to
     * the caller's log.
     */
    CredentialStore NON_INTERACTIVE = new CredentialStore() {
        @Override
        public void askMasterPassword(@NotNull PasswordStore store, @NotNull ResultCallback<String> callback) {
            callback.openInCurrentWindow();
        }

        @Override
        public void askNewMasterPassword(@NotNull PasswordStore store, @NotNull ResultCallback<String> callback) {
            callback.openInCurrentWindow();
        }

        @Override
        public void showError(@NotNull String key, @NotNull String title, @NotNull String message,
                              @NotNull String details) {
        }
    };

    /**
     * Asks for the master password of an existing password file; the callback gets the entered
     * password or the cancel.
     */
    void askMasterPassword(@NotNull PasswordStore store, @NotNull ResultCallback<String> callback);

    /**
     * Asks for a master password for a new password file.
     */
    void askNewMasterPassword(@NotNull PasswordStore store, @NotNull ResultCallback<String> callback);

    /**
     * @param key identifies the kind of error, so the user can choose not to see it again
     */
    void showError(@NotNull String key, @NotNull String title, @NotNull String message, @NotNull String details);
}
