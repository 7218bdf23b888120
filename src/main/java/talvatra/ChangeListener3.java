/*
 * Callback with no arguments, run by PasswordStore.notifyListeners after a change.
 */
package talvatra;

public interface ChangeListener3 {
  void onChanged();
}
