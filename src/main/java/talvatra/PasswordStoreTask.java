package talvatra;

import java.io.IOException;
import java.security.GeneralSecurityException;

import lombok.SneakyThrows;
import org.jetbrains.annotations.NotNull;

/**
 * Change Master Password: asks for the current master password where one is set, then for the new
 * one (or none), and writes the password store with it.
 */
final class PasswordStoreTask extends AbstractProgressTask {
    @NotNull
    private final PasswordStore store;
    @NotNull
    private final ActionContext2 context;

    PasswordStoreTask(@NotNull final PasswordStore store, @NotNull final ActionContext2 context) {
        super(MasterPasswordTexts.localizedChangeMasterPasswordTitle());
        this.store = store;
        this.context = context;
        setDescription(MasterPasswordTexts.changeMasterPasswordDescription());
    }

    @Override
    @SneakyThrows
    protected void execute() {
        if (!store.requiresPassword()) {
            askNewPassword("");
            return;
        }
        // A wrong current password is refused in the dialog, which stays open for another try.
        final MasterPasswordPage page = new MasterPasswordPage(null, context) {
            @Override
            @SneakyThrows(IOException.class)
            protected boolean validatePassword(@NotNull String password) {
                try {
                    return store.verifyPassword(password);
                } catch (GeneralSecurityException e) {
                    return false;
                }
            }
        };
        page.open(() -> askNewPassword(page.getPassword()));
    }

    private void askNewPassword(@NotNull final String currentPassword) {
        final ChangeMasterPasswordDialog dialog = new ChangeMasterPasswordDialog(store, context);
        dialog.open(() -> changePassword(currentPassword, dialog.getPassword()));
    }

    /**
     * A store that has not been written yet gets the password; an existing one is written again
     * with its passwords under the new one.
     */
    @SneakyThrows
    private void changePassword(@NotNull final String currentPassword, @NotNull final String newPassword) {
        if (store.isStored()) {
            store.changePassword(currentPassword, newPassword);
        } else {
            store.setMasterPassword(newPassword);
        }
    }
}
