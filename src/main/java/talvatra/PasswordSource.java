/*
 * A lockable source of a master password. Callers can query its state, set the password, or run a
 * callback after unlocking against an optional CredentialStore.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface PasswordSource {
  boolean isLocked();

  boolean isPasswordSet();

  @NotNull
  String getPassword();

  void setPassword(@Nullable String password);

  void runWhenUnlocked(@Nullable CredentialStore credentials, @NotNull UnlockCallback callback);

  boolean ensureUnlocked(@Nullable CredentialStore credentials);

  boolean canAccess(@Nullable CredentialStore credentials);
}
