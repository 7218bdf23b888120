/*
 * Handles a password typed in answer to askMasterPassword. When validatePassword accepts the text,
 * it runs the stored action; openInCurrentWindow does nothing.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

class PasswordEntryCallback implements ResultCallback<String> {
  final Runnable action;
  final PasswordStoreHandle owner;

  PasswordEntryCallback(PasswordStoreHandle owner, Runnable action) {
    this.owner = owner;
    this.action = action;
  }

  @Override
  public void openWithRoot(@NotNull String password) {
    // When validatePassword throws, the exception is caught here and the action is not run.
    try {
      this.owner.store.validatePassword(password);

      this.action.run();
    } catch (Exception e) {
    }
  }

  @Override
  public void openInCurrentWindow() {
  }
}
