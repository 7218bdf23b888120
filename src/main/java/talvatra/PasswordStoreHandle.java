/*
 * Exposes a PasswordStore through the PassphraseStore interface and adds helpers that run actions
 * once the store is unlocked. Stored phrase ids are kept in SettingsStore entries through
 * StoredPassphrase.save and find. Unlock requests go to requestPassphrase without relocking;
 * runIfUnlocked prompts for the master password when the store is unlocked but needs one.
 */
package talvatra;

import java.io.IOException;
import java.nio.file.Path;
import java.security.GeneralSecurityException;
import java.util.HashSet;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class PasswordStoreHandle implements PassphraseStore {
  final PasswordStore store;
  private Set  batchPhrases;

  public static PasswordStoreHandle load(@NotNull Path file) throws IOException {
    return new PasswordStoreHandle(PasswordStore.load(file));
  }

  public static PasswordStoreHandle create(@NotNull Path file) {
    return new PasswordStoreHandle(PasswordStore.create(file));
  }

  private PasswordStoreHandle(@NotNull PasswordStore store) {
    this.store = store;
  }

  @Override
  public Passphrase getPassphrase() {
    return this.store.newPhrase();
  }

  @Override
  public void storePassphrase(@NotNull SettingsStore settings, @NotNull String id, Passphrase passphrase) {
    // Any other Passphrase implementation is ignored and nothing is saved.
    if (passphrase == null || passphrase instanceof StoredPassphrase) {
      StoredPassphrase.save(settings, id, (StoredPassphrase) passphrase);
    }
  }

  @Override
  @Nullable
  public Passphrase findPassphrase(@NotNull SettingsStore settings, @NotNull String id) {
    return StoredPassphrase.find(id, settings, this.store);
  }

  @Override
  public boolean canStore(CredentialStore credentials) {
    // Blocks the caller until access is decided, so this must not be called on the UI thread.
    return this.store.requestAccess(credentials);
  }

  private void runAfterUnlock(@Nullable CredentialStore credentials, @NotNull Runnable action) {
    runWhenUnlocked(credentials, new RunnableUnlockCallback(this, action));
  }

  public void runWhenUnlocked(@Nullable CredentialStore credentials, @NotNull UnlockCallback callback) {
    this.store.requestPassphrase(credentials, false, callback);
  }

  public void beginBatch() {
    this.batchPhrases = new HashSet();
  }

  public void endBatch() throws IOException, GeneralSecurityException {
    this.store.save(this.batchPhrases);
  }

  @NotNull
  public AbstractProgressTask createSession(@NotNull ActionContext2 context) {
    return new PasswordStoreTask(this.store, context);
  }

  /**
   * On an unlocked store, the action runs at once when no password is needed, or after the user
   * enters one that passes validatePassword. On a locked store, it runs only if the unlock
   * succeeds.
   */
  public void runIfUnlocked(@Nullable CredentialStore credentials, @NotNull Runnable action) {
    if (this.store.isUnlocked()) {
      try {
        if (!this.store.requiresPassword()) {
          action.run();
        } else if (credentials != null) {
          credentials.askMasterPassword(this.store, new PasswordEntryCallback(this, action));
        }
      } catch (GeneralSecurityException | IOException e) {
      }
    } else {
      runAfterUnlock(credentials, action);
    }
  }
}
