/*
 * Contract for one section of the commit dialog: callers refresh it with updateItems, ask
 * canCommit, start runCommit with a completion callback, then report onCommitDone.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

public interface CommitSection extends CompareTab {
  void onActivate(@NotNull Project2 project);

  boolean canCommit(@NotNull CompareOptions commitAgent);

  void updateItems(@NotNull CompareOptions commitAgent);

  void reset();

  void runCommit(@NotNull CompareOptions commitAgent, @NotNull Runnable completion);

  void saveState();

  void onCommitDone(boolean success);
}
