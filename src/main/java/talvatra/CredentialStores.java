package talvatra;

import java.security.GeneralSecurityException;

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
            ask(store, callback);
        }

        @Override
        public void askNewMasterPassword(@NotNull PasswordStore store, @NotNull ResultCallback<String> callback) {
            ask(store, callback);
        }

        @Override
        public void showError(@NotNull String key, @NotNull String title, @NotNull String message, @NotNull String details) {
            Dialogs.showError(key, title, message, details, false, context);
        }

        /**
         * Asks for a password the store can work with; whether it is the right one is for the
         * callback to find out.
         */
        private void ask(@NotNull PasswordStore store, @NotNull ResultCallback<String> callback) {
            final MasterPasswordPage page = new MasterPasswordPage(null, context) {
                @Override
                protected boolean validatePassword(@NotNull String password) {
                    try {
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
