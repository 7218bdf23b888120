package talvatra;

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
        // The store's own prompt refuses a wrong current password and stays open for another try.
        CredentialStores.of(context).askMasterPassword(store, new ResultCallback<String>() {
            @Override
            public void openWithRoot(@NotNull String currentPassword) {
                askNewPassword(currentPassword);
            }

            @Override
            public void openInCurrentWindow() {
                // Cancelled: the master password stays as it is.
            }
        });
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
