/*
 * Reapplies new text settings to the loader in the background and then refreshes the view contents
 * on the UI thread.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

class ChangesViewUpdateTask implements BackgroundTask {
  final TextSettings parent;
  final ChangesViewBase view;

  ChangesViewUpdateTask(ChangesViewBase view, TextSettings parent) {
    this.view = view;
    this.parent = parent;
  }

  @Override
  public String getName() {
    return "ChangesView";
  }

  @Override
  public void execute(@NotNull CancelToken r) throws CancellationException {
    // When setSettings returns false, no UI update is scheduled.
    if (!this.view.loader.setSettings(parent)) {
      return;
    }
    // runUpdate wraps updateContents, which runs only once asyncExec has returned control to the
    // UI thread.
    view.asyncExec(() -> this.view.runUpdate(() -> this.view.updateContents(), (Boolean) null));
  }
}
