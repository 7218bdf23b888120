/*
 * Exposes one passphrase as a setting action tied to the credential store derived from the action
 * context. getPassphrase loads it synchronously and throws when loading fails. setPassphraseAndRun
 * sets the text and, for a non-null phrase, retrieves it before running the callback.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class PassphraseProvider implements SettingAction {
    private final Passphrase passphrase;
    private final CredentialStore context;

    public PassphraseProvider(@NotNull Passphrase passphrase, @Nullable ActionContext2 context) {
        this.passphrase = passphrase;
        this.context = CredentialStores.of(context);
    }

    @Override
    public boolean isStored() {
        return this.passphrase.isStored();
    }

    @NotNull
    @Override
    public String getPassphrase() throws PassphraseUnavailableException {
        if (!this.passphrase.load(this.context)) {
            throw new PassphraseUnavailableException();
        }
        return this.passphrase.getText();
    }

    @Override
    public void setPassphraseAndRun(@Nullable String phrase, @NotNull Runnable callback) {
        // A null phrase still sets empty text but skips retrieve and runs the callback at once;
        // for a non-null phrase, RunnableCallback runs the callback only from onSuccess.
        this.passphrase.setText(StringUtil.nullToEmpty(phrase));
        if (phrase != null) {
            this.passphrase.retrieve(this.context, new RunnableCallback(this, callback));
        }
        else {
            callback.run();
        }
    }

    @Override
    public boolean isAvailable() {
        return true;
    }
}
