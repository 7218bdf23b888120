/*
 * Runs a merge command for one selected revision entry against a target resolved from the
 * selection. The factory returns null while the revision provider is unavailable. A blocked
 * command filter, an empty selection, anything other than exactly one filtered entry, or an entry
 * without a usable target all disable the action. When run, it builds a path revision from the
 * entry and calls MergeRevisionAction.confirmAndMerge with a callback that passes the adapted
 * selection to the session's command runner.
 */
package talvatra;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class RunCommandAction extends BaseTask {
  private final ActionContext2 actionContext;
  /**
   * May be null; in that case only the selection decides enablement.
   */
  private final CommandFilter filter;

  @Nullable
  public static RunCommandAction create(@NotNull RevisionSelection selection, @Nullable CommandFilter filter, ActionContext2 actionContext) {
    LogSession2 context = selection.getContext();
    Edition logContext = context.getRevisionProvider();
    if (!logContext.isAvailable()) {
      return null;
    } else {
      return new RunCommandAction(selection, filter, actionContext);
    }
  }

  private RunCommandAction(@NotNull RevisionSelection selection, CommandFilter filter, @NotNull ActionContext2 actionContext) {
    super(selection);
    this.actionContext = actionContext;
    this.filter = filter;
    this.updateState();
  }

  protected boolean isEnabled(@NotNull RevisionSelection selection) {
    // The filter is checked before the selection, so a blocked filter disables the action whatever
    // is selected.
    if (this.filter != null && this.filter.isBlocked()) {
      return false;
    } else if (selection.isEmpty()) {
      return false;
    } else {
      List entries = selection.getFilteredEntries(true, true, false);
      return entries.size() == 1 && this.findTarget((RevisionRangeProvider) entries.get(0), selection) != null;
    }
  }

  protected boolean isVisible(@NotNull RevisionSelection selection) {
    return this.isEnabled(selection);
  }

  protected void runCommand2(@NotNull RevisionSelection selection) {
    LogSession2 logSession = selection.getContext();
    List selectedEntries = selection.getFilteredEntries(true, true, false);
    Preconditions.check(selectedEntries.size() == 1);

    RevisionRangeProvider entry = (RevisionRangeProvider) selectedEntries.get(0);
    RepoPath2 target = this.findTarget(entry, selection);
    // findTarget is called again here, and the result must be non-null just as isEnabled required.
    Preconditions.checkNotNull(target);

    // Combines the entry's URL with its log entry's revision number.
    PathRevision source = new PathRevision(entry.getRevisionRange(), entry.getLogEntry().getRevision());
    MergeRevisionAction.confirmAndMerge(target, source, (ui, h) -> {
      logSession.getCommandRunner().runCommand(selection.adapt(ui), h);
    }, actionContext);
  }

  /**
   * Returns null when the selection has no target for the entry, or when the target's node URL
   * equals the entry's own URL. Otherwise it returns the target's repository URL.
   */
  @Nullable
  private RepoPath2 findTarget(RevisionRangeProvider entry, RevisionSelection selection) {
    RevisionTarget target = selection.findTarget(entry);
    if (target == null) {
      return null;
    } else {
      SvnUrl requestedUrl = target.getNodeUrl();
      return requestedUrl != null && requestedUrl.equals(entry.getRevisionRange()) ? null : target.getRepositoryUrl();
    }
  }

  @Override
  protected boolean isVisible(@NotNull Object param) {
    return this.isVisible((RevisionSelection) param);
  }

  @Override
  protected void execute(@NotNull Object param) {
    this.runCommand2((RevisionSelection) param);
  }

  @Override
  protected boolean isEnabled(@NotNull Object param) {
    return this.isEnabled((RevisionSelection) param);
  }
}
