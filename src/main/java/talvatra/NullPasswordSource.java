/*
 * Implements PasswordSource as a shared singleton that is always unlocked and never has a
 * password. Its getPassword returns an empty string, setPassword ignores its input, and every
 * access check succeeds.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

public final class NullPasswordSource implements PasswordSource {
  /**
   * This is the only instance, because the constructor is private.
   */
  public static final PasswordSource NONE = new NullPasswordSource();

  private NullPasswordSource() {
  }

  @Override
  public boolean isLocked() {
    return false;
  }

  @Override
  public boolean isPasswordSet() {
    return false;
  }

  @Override
  @NotNull
  public String getPassword() {
    return "";
  }

  @Override
  public void setPassword(String password) {
  }

  /**
   * Runs the callback at once on the calling thread, because there is nothing to unlock.
   */
  @Override
  public void runWhenUnlocked(CredentialStore credentials, @NotNull UnlockCallback callback) {
    callback.onUnlocked();
  }

  @Override
  public boolean ensureUnlocked(CredentialStore credentials) {
    return true;
  }

  @Override
  public boolean canAccess(CredentialStore credentials) {
    return true;
  }
}
