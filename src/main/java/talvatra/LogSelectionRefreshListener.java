/*
 * Calls the owning LogSelection's refresh both on a focus change and when run, so one object
 * serves either listener kind.
 */
package talvatra;

final class LogSelectionRefreshListener implements Runnable, FocusChangeListener {
  final LogSelection owner;

  LogSelectionRefreshListener(LogSelection owner) {
    this.owner = owner;
  }

  @Override
  public void focusedComponentChanged() {
    owner.refresh();
  }

  @Override
  public void run() {
    owner.refresh();
  }
}
