/*
 * An UnlockCallback that runs the stored action when the unlock succeeds; a failure runs nothing.
 */
package talvatra;

class RunnableUnlockCallback extends UnlockCallback {
  final Runnable action;
  final PasswordStoreHandle owner;

  RunnableUnlockCallback(PasswordStoreHandle owner, Runnable action) {
    this.owner = owner;
    this.action = action;
  }

  @Override
  public void onUnlocked() {
    this.action.run();
  }
}
