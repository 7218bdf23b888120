/*
 * A delegating passphrase that persists by writing its delegate into a PassphraseStore under a
 * fixed key of one settings context.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

class StoreBackedPassphrase extends DelegatingPassphrase {
    final PassphraseStore store;
    final SettingsStore context;
    final String key;

    StoreBackedPassphrase(PassphraseStore passwordContext, PassphraseStore memoryStore, SettingsStore context, String id) {
        // The delegate comes from passwordContext, while persist writes to memoryStore; create
        // passes the same store for both.
        super(passwordContext);
        this.store = memoryStore;
        this.context = context;
        this.key = id;
    }

    @Override
    protected void persist(@NotNull Passphrase passphrase) {
        this.store.storePassphrase(this.context, this.key, passphrase);
    }
}
