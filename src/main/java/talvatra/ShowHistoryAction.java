/*
 * Opens one selected revision in an external tool. The factory returns null while the session's
 * revision provider is unavailable. The action is enabled and visible only when the (true, false,
 * false) filter yields exactly one entry. When run, it pins that entry's URL at its log revision
 * and pairs it with a fresh SVN environment and the log environment's I/O factory and tool
 * registry. These go into an OpenWithExternalToolAction, which is submitted through the callback.
 */
package talvatra;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class ShowHistoryAction extends BaseTask {

  private final ActionContext2 actionContext;
  private final ResultSink callback;

  @Nullable
  public static ShowHistoryAction create(@NotNull RevisionSelection selection, ResultSink callback, ActionContext2 actionContext) {
    LogSession2 context = selection.getContext();
    Edition logContext = context.getRevisionProvider();
    if (!logContext.isAvailable()) {
      return null;
    }

    return new ShowHistoryAction(selection, callback, actionContext);
  }

  private ShowHistoryAction(@NotNull RevisionSelection selection, ResultSink callback, ActionContext2 actionContext) {
    super(selection);
    this.callback = callback;
    this.actionContext = actionContext;
    updateState();
  }

  protected boolean isEnabled(@NotNull RevisionSelection selection) {
    if (selection.isEmpty()) {
      return false;
    }

    // Only entries passing the (true, false, false) filter count, and any result other than
    // exactly one entry, including zero or two, disables the action.
    List<RevisionRangeProvider> selectedEntries = selection.getFilteredEntries(true, false, false);
    return selectedEntries.size() == 1;
  }

  protected void openHistory(@NotNull RevisionSelection selection) {
    LogSession2 context = selection.getContext();
    List<RevisionRangeProvider> selectedEntries = selection.getFilteredEntries(true, false, false);
    // Depends on the same single-entry rule as isEnabled, and the check fails otherwise.
    Preconditions.check(selectedEntries.size() == 1);
    RevisionRangeProvider entry = (RevisionRangeProvider) selectedEntries.get(0);

    LogEnvironment logEnvironment = context.getEnvironment();
    SvnUrl url = entry.getRevisionRange();
    long revisionNumber = entry.getLogEntry().getRevision();
    SvnContext environment = selection.createSvnEnvironment();
    // The peg revision pins the entry's URL at its log entry's revision number.
    OpenWithExternalToolAction task = new OpenWithExternalToolAction(PegRevision.of(url, revisionNumber), environment, actionContext, logEnvironment.getEncodedIoFactory(), logEnvironment.getToolRegistry());
    this.callback.submit(task);
  }

  protected boolean isVisible(@NotNull RevisionSelection selection) {
    return isEnabled(selection);
  }

  @Override
  protected boolean isVisible(@NotNull Object param) {
    return isVisible((RevisionSelection) param);
  }

  @Override
  protected void execute(@NotNull Object param) {
    openHistory((RevisionSelection) param);
  }

  @Override
  protected boolean isEnabled(@NotNull Object param) {
    return isEnabled((RevisionSelection) param);
  }
}
