/*
 * A passphrase identified by an integer id that keeps its text in memory next to a stored flag,
 * and reaches the backing store through a PassphraseAccessor. Setting text clears the flag.
 * retrieve, on the UI thread, sets the flag through its callback on success, and storeFrom sets it
 * once requestAccess grants access. load, off the UI thread, asks for access only when the phrase
 * is flagged stored but has no text in memory. The static save and find keep just the id in
 * settings, with Integer.MIN_VALUE meaning absent.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

final class StoredPassphrase implements Passphrase {
    private static final Logger2 logger;
    private final int id;
    private String text;
    boolean stored;
    private final PassphraseAccessor store;

    public static void save(@NotNull SettingsStore store, @NotNull String key, @Nullable StoredPassphrase passphrase) {
        if (passphrase == null) {
            store.remove(key);
        }
        else {
            // Only the id is written; neither the text nor the stored flag goes into settings.
            store.setInt(key, passphrase.id);
        }
    }

    @Nullable
    public static Passphrase find(@NotNull String key, @NotNull SettingsStore store, PassphraseFactory factory) {
        int id = store.getInt(key, Integer.MIN_VALUE);
        // A saved id equal to Integer.MIN_VALUE reads back as absent, the same as a missing key.
        return (id == Integer.MIN_VALUE) ? null : factory.create(id);
    }

    public StoredPassphrase(int id, boolean stored, @NotNull PassphraseAccessor accessor) {
        this.id = id;
        this.stored = stored;
        this.store = accessor;
    }

    @Override
    public boolean isStored() {
        return stored;
    }

    @Override
    public boolean hasText() {
        return this.text != null;
    }

    @NotNull
    @Override
    public String getText() {
        return StringUtil.nullToEmpty(this.text);
    }

    @Override
    public void setText(@Nullable String text) {
        this.text = text;
        // Any new text, including null, marks the phrase as not stored.
        this.stored = false;
    }

    @Override
    public void retrieve(@Nullable CredentialStore store, @NotNull AccessCallback callback) {
        ApplicationContext.assertUiThread();
        this.store.requestPassphrase(store, false, new StoredPassphraseCallback(this, callback));
    }

    @Override
    public boolean storeFrom(@Nullable CredentialStore store) {
        if (!this.store.requestAccess(store)) {
            return false;
        }
        this.stored = true;
        return true;
    }

    @Override
    public boolean load(@Nullable CredentialStore store) {
        ApplicationContext.assertNotUiThread();
        // Access is requested only when the phrase is flagged stored but its text is missing; in
        // every other case load succeeds at once.
        if (this.stored && this.text == null) {
            if (!this.store.requestAccess(store)) {
                return false;
            }
            // If access was granted but the text is still null, the stored flag is cleared, so a
            // later load returns true without asking again.
            this.resetStoredIfMissing();
        }
        return true;
    }

    @Override
    public String toString() {
        return this.id + " (stored=" + this.stored + ";text=" + (this.text != null) + ")";
    }

    public int getId() {
        return this.id;
    }

    @Nullable
    public String  getRawText() {
        return this.text;
    }

    public void setRawText(@Nullable String text) {
        this.text = text;
    }

    public void setStored(boolean stored) {
        this.stored = stored;
    }

    private void resetStoredIfMissing() {
        if (this.stored && this.text == null) {
            StoredPassphrase.logger.warn("Passphrase " + this.id + " is stored, but phrase is null, going to reset 'stored' flag now.");
            this.stored = false;
        }
    }

    static {
        logger = LoggerFactory.getLogger("sc.password");
    }
}
