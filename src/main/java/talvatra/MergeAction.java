/*
 * Starts a graph-based merge for a single revision entry. The factory returns null while the
 * revision provider is unavailable. Enablement requires exactly one entry from the (true, true,
 * false) filter, and unless multiple selection is allowed, getEntries(false) must be empty. When
 * run, it takes the one entry found by combining two other filtered lists. It asks
 * RevisionGraphCheck to show a graph, passing a callback that builds an OriginGraphBuilder from
 * the chosen merge URL and submits it to the result sink.
 */
package talvatra;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BiConsumer;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class MergeAction extends BaseTask {
  private final ActionContext2 actionContext;

  /**
   * When false, any entry in getEntries(false) disables the action.
   */
  private final boolean allowMultiple;

  private final ResultSink callback;

  @Nullable
  public static MergeAction create(boolean allowMultiple, @NotNull RevisionSelection selection, ResultSink callback, ActionContext2 actionContext) {
    LogSession2 context = selection.getContext();
    Edition logContext = context.getRevisionProvider();
    if (!logContext.isAvailable()) {
      return null;
    }

    return new MergeAction(allowMultiple, selection, callback, actionContext);
  }

  private MergeAction(boolean allowMultiple, @NotNull RevisionSelection selection, ResultSink callback, ActionContext2 actionContext) {
    super(selection);
    this.allowMultiple = allowMultiple;
    this.callback = callback;
    this.actionContext = actionContext;
    updateState();
  }

  protected boolean isEnabled(@NotNull RevisionSelection selection) {
    if (selection.isEmpty()) {
      return false;
    }

    if (!this.allowMultiple && selection.getEntries(false).size() > 0) {
      return false;
    }

    List<RevisionRangeProvider> selectedEntries = selection.getFilteredEntries(true, true, false);
    return selectedEntries.size() == 1;
  }

  protected boolean isVisible(@NotNull RevisionSelection selection) {
    return isEnabled(selection);
  }

  protected void performMerge(@NotNull RevisionSelection selection) {
    List<RevisionRangeProvider> startingRevisions = selection.getFilteredEntries(true, false, false);

    List<RevisionRangeProvider> selectedEntries = selection.getFilteredEntries(false, true, false);

    // The starting-revision list is added before the plain selected entries, and together they
    // must hold exactly one entry.
    List<RevisionRangeProvider> allInteresting = new ArrayList<>();
    allInteresting.addAll(startingRevisions);
    allInteresting.addAll(selectedEntries);

    Preconditions.check(allInteresting.size() == 1);
    RevisionRangeProvider entry = allInteresting.get(0);

    SvnUrl url = entry.getRevisionRange();
    RevisionRangeSelection info = selection.getEntryInfo(entry);

    LogSession2 logSession = selection.getContext();
    // Records whether that one entry came from the starting-revision filter. The inverse is passed
    // to showGraph, and the value itself goes to the view factory.
    boolean preserve = startingRevisions.size() > 0;
    // Null unless the end revision's URL lies under the entry's URL.
    SvnUrl customIntersection = info.getEndRevision().isDescendantOf(url) ? info.getEndRevision() : null;

    // The callback receives the merge URL and whether it is a directory. The target, revision
    // number and SVN environment are looked up inside the callback each time it runs, not when
    // performMerge is called.
    RevisionGraphCheck.showGraph(!preserve, url, logSession, info.getPegRevision(), (BiConsumer<SvnUrl, Boolean>) (mergeUrl, isMergeDirectory) -> {
      RevisionTarget target = selection.findTarget(entry);
      RevisionGraphViewFactory options = new RevisionGraphViewFactory(preserve, logSession.getEnvironment().getRepositoryState(), target != null ? target.getRepositoryUrl() : null);

      Long revisionNumber = RevisionNode.getRevisionNumber(entry);
      SvnContext context = selection.createSvnEnvironment();

      // Unlike the diff path, this uses PegRevision.of rather than ofNullable for the possibly
      // null revision number.
      PegRevision start = PegRevision.of(url, revisionNumber);
      OriginGraphBuilder task = new OriginGraphBuilder(start, mergeUrl, customIntersection, info.getEndRevision(), isMergeDirectory, options, logSession, context, this.actionContext);
      callback.submit(task);
    }, actionContext);
  }

  @Override
  protected boolean isVisible(@NotNull Object param) {
    return isVisible((RevisionSelection) param);
  }

  @Override
  protected void execute(@NotNull Object param) {
    performMerge((RevisionSelection) param);
  }

  @Override
  protected boolean isEnabled(@NotNull Object param) {
    return isEnabled((RevisionSelection) param);
  }
}
