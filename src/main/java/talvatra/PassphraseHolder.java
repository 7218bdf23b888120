/*
 * Base for objects that keep passphrases by key in an attached SettingsStore, through a
 * PassphraseStore. The context can only alternate between attached and detached, and attaching
 * fires onContextChanged. resolvePassphrase supplies a fresh passphrase when none was found and
 * saves it if a context is attached.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class PassphraseHolder {
    private final PassphraseStore store;
    @Nullable
    protected SettingsStore context;

    protected abstract void onContextChanged(SettingsStore context);

    protected PassphraseHolder(@NotNull PassphraseStore learner) {
        this.store = learner;
        this.context = null;
    }

    @Nullable
    public final SettingsStore getContext() {
        return this.context;
    }

    public final void setContext(@Nullable SettingsStore context) {
        // A non-null value attaches and requires no current context; null detaches and requires
        // one, so repeating the same state fails the precondition. onContextChanged runs only on
        // attach, after the field is set.
        if (context != null) {
            Preconditions.check(this.context == null);
            this.context = context;
            this.onContextChanged(context);
        }
        else {
            Preconditions.check(this.context != null);
            this.context = context;
        }
    }

    protected final void storePassphrase(SettingsStore context, String key, @Nullable Passphrase passphrase) {
        this.store.storePassphrase(context, key, passphrase);
    }

    @Nullable
    protected final Passphrase findPassphrase(SettingsStore context, String key) {
        return this.store.findPassphrase(context, key);
    }

    @NotNull
    protected final Passphrase resolvePassphrase(@NotNull String key, @Nullable Passphrase resolved) {
        // Example: a lookup for key "a" returned null, so a new passphrase comes from the store
        // and is saved under "a" when a context is attached; with no context it is returned
        // unsaved.
        if (resolved == null) {
            resolved = this.store.getPassphrase();
            if (this.context != null) {
                this.storePassphrase(this.context, key, resolved);
            }
        }
        return resolved;
    }
}
