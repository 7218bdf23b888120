/*
 * Tries each runner of the list in order and remembers the first that accepts a request, so later
 * flush and cancel calls reach only that runner. Cancel also forgets it, while flush keeps it.
 */
package talvatra;

import java.util.List;

import org.jetbrains.annotations.NotNull;

class ChainedHandler
    implements CommitRunner {
  private CommitRunner activeHandler;
  final List/*<CommitRunner>*/ handlers;

  final CommitManager owner;

  ChainedHandler(CommitManager owner, List/*<CommitRunner>*/ handlers) {
    this.owner = owner;
    this.handlers = handlers;
  }

  @Override
  public boolean tryHandle(@NotNull CompareOptions settings, @NotNull Runnable action) {
    for (CommitRunner handler : (List<CommitRunner>) handlers) {
      if (handler.tryHandle(settings, action)) {
        // Overwritten on each accepted request, so flush and cancel reach only the latest runner
        // that accepted one.
        activeHandler = handler;
        return true;
      }
    }

    // A request that no runner accepts runs directly, also after a runner accepted an earlier one.
    action.run();

    return false;
  }

  @Override
  public void flush() {
    if (activeHandler != null) {
      activeHandler.flush();
    }
  }

  @Override
  public void cancel() {
    if (activeHandler != null) {
      activeHandler.cancel();
      activeHandler = null;
    }
  }
}
