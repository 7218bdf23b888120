/*
 * Describes the selected log entries a command acts on and gives access to their log session and
 * SVN environment. Commands read filtered entries, look up the working-copy target for an entry,
 * and check emptiness before showing or running.
 */
package talvatra;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface RevisionSelection extends SvnEnvironmentFactory
{
  @NotNull
  List getEntries(boolean visibleOnly);

  @NotNull
  List getFilteredEntries(boolean visibleOnly, boolean includeMainTrunk, boolean includeUncachedEntries);

  @NotNull
  List getSelection();

  @NotNull
  RevisionRangeSelection getEntryInfo(@NotNull RevisionRangeProvider entry);

  @Nullable
  RevisionTarget findTarget(@NotNull RevisionRangeProvider entry);

  @NotNull
  CommandExecutor adapt(@NotNull CommandExecutor executor);

  @NotNull
  LogSession2 getContext();

  boolean isEmpty();

  /**
   * Whether a command is running on the selection.
   */
  boolean isBusy();
}
