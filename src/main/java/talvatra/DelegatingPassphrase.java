/*
 * A passphrase that forwards every operation to a delegate taken from a PassphraseStore at
 * construction, and adds a subclass persist step after a successful retrieve or storeFrom. The
 * static factory builds the store-backed variant, which writes the delegate back under a settings
 * key.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class DelegatingPassphrase implements Passphrase {
    final Passphrase delegate;

    public static Passphrase create(String id, SettingsStore context, PassphraseStore passwordContext) {
        // The same store instance both supplies the delegate and receives it in persist.
        return new StoreBackedPassphrase(passwordContext, passwordContext, context, id);
    }

    protected DelegatingPassphrase(@NotNull PassphraseStore parent) {
        // The delegate is fetched once and never replaced; parent must not be null.
        this.delegate = parent.getPassphrase();
    }

    @Override
    public boolean isStored() {
        return this.delegate.isStored();
    }

    @Override
    public boolean hasText() {
        return this.delegate.hasText();
    }

    @NotNull
    @Override
    public String getText() {
        return this.delegate.getText();
    }

    @Override
    public void setText(@Nullable String text) {
        this.delegate.setText(text);
    }

    @Override
    public void retrieve(@Nullable CredentialStore store, @NotNull AccessCallback callback) {
        // The wrapper persists the delegate on success before the caller's callback runs.
        this.delegate.retrieve(store, new DelegatingCallback(this, callback));
    }

    @Override
    public boolean storeFrom(@Nullable CredentialStore store) {
        boolean isStored = this.delegate.storeFrom(store);
        // Persists only when the delegate's storeFrom succeeded and the delegate now reports
        // stored; the delegate's result is returned either way.
        if (isStored && this.isStored()) {
            this.persist(this.delegate);
        }
        return isStored;
    }

    @Override
    public boolean load(@Nullable CredentialStore store) {
        return this.delegate.load(store);
    }

    protected abstract void persist(@NotNull Passphrase passphrase);
}
