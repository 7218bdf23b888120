package talvatra;

import java.io.IOException;
import java.security.GeneralSecurityException;

import lombok.SneakyThrows;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The credential stores that talk to the user through the dialogs of a window.
 */
final class CredentialStores {
    /**
     * The id of a dialog's OK button.
     */
    private static final int OK = 2;

    private CredentialStores() {
    }

    /**
     * Asks in dialogs over the context's window; without a context nothing is asked.
     */
    @NotNull
    static CredentialStore of(@Nullable ActionContext2 context) {
        return context == null ? CredentialStore.NON_INTERACTIVE : new DialogCredentialStore(context);
    }

    private static final class DialogCredentialStore implements CredentialStore {
        @NotNull
        private final ActionContext2 context;

        DialogCredentialStore(@NotNull ActionContext2 context) {
            this.context = context;
        }

        @Override
        public void askMasterPassword(@NotNull PasswordStore store, @NotNull ResultCallback<String> callback) {
            ask(store, true, callback);
        }

        @Override
        public void askNewMasterPassword(@NotNull PasswordStore store, @NotNull ResultCallback<String> callback) {
            ask(store, false, callback);
        }

        @Override
        public void showError(@NotNull String key, @NotNull String title, @NotNull String message, @NotNull String details) {
            Dialogs.showError(key, title, message, details, false, context);
        }

        /**
         * Asks for a password the store can work with; where the store has one (existing), a password
         * that does not open it is refused.
         */
        private void ask(@NotNull PasswordStore store, boolean existing, @NotNull ResultCallback<String> callback) {
            final MasterPasswordPage page = new MasterPasswordPage(null, context) {
                @Override
                @SneakyThrows(IOException.class)
                protected boolean validatePassword(@NotNull String password) {
                    try {
                        if (existing) {
                            return store.verifyPassword(password);
                        }
                        store.validatePassword(password);
                        return true;
                    }
                    catch (GeneralSecurityException e) {
                        return false;
                    }
                }
            };
            page.open((DialogCallback) result -> {
                if (result == OK) {
                    callback.openWithRoot(page.getPassword());
                }
                else {
                    callback.openInCurrentWindow();
                }
            });
        }
    }
}
