/*
 * Prepares a log or diff retrieval for a single selected revision entry and hands it to a result
 * sink. The action is enabled only when exactly one entry passes the (true, true, false) filter.
 * Unless multiple selection is allowed, any entry in getEntries(false) also disables it. When run,
 * it picks a URL to compare the entry against, using the repository's tag and branch layout
 * matcher where one applies. It then combines that URL with the entry's peg revision, view options
 * and an SVN environment into a LogRetriever, which is submitted through the callback.
 */
package talvatra;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class DiffRevisionsAction extends BaseTask {
  private final ActionContext2 actionContext;
  /**
   * When false, a non-empty getEntries(false) list disables the action even if the filtered list
   * holds exactly one entry.
   */
  private final boolean allowMultiple;
  private final ResultSink callback;

  @Nullable
  public static DiffRevisionsAction create(boolean allowMultiple, @NotNull RevisionSelection selection, ResultSink callback, ActionContext2 actionContext) {
    LogSession2 context = selection.getContext();
    Edition logContext = context.getRevisionProvider();
    if (!logContext.isAvailable()) {
      return null;
    }

    return new DiffRevisionsAction(allowMultiple, selection, callback, actionContext);
  }

  private DiffRevisionsAction(boolean allowMultiple, @NotNull RevisionSelection selection, ResultSink callback, ActionContext2 actionContext) {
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

  protected void openDiff(@NotNull RevisionSelection selection) {
    LogSession2 logSession = selection.getContext();
    List<RevisionRangeProvider> selectedEntries = selection.getFilteredEntries(true, true, false);
    // Depends on the same single-entry rule that isEnabled enforces, and the precondition fails
    // otherwise.
    Preconditions.check(selectedEntries.size() == 1);

    RevisionRangeProvider entry = (RevisionRangeProvider) selectedEntries.get(0);
    SvnUrl url = entry.getRevisionRange();

    RevisionRangeSelection entryInfo = selection.getEntryInfo(entry);
    TagBranchLayout layoutInfo = logSession.getRepositoryInfo().findLayout(url, true);
    SvnUrl alternativeUrl = resolveCompareUrl(url, entryInfo, layoutInfo);

    // Uses the end revision's URL when it lies under the comparison URL; otherwise it uses the
    // comparison URL itself.
    SvnUrl startUrl = entryInfo.getEndRevision().isDescendantOf(alternativeUrl) ? entryInfo.getEndRevision() : alternativeUrl;

    // Turns on the full log whenever the (true, false, false) filter yields any entry.
    boolean showAllLog = selection.getFilteredEntries(true, false, false).size() > 0;
    RevisionTarget target = selection.findTarget(entry);

    // Without a target for the entry, the view options carry a null repository URL.
    LogViewProvider options = new LogViewProvider(showAllLog, (target != null) ? target.getRepositoryUrl() : null);
    Long revisionNumber = RevisionNode.getRevisionNumber(entry);

    PegRevision start = PegRevision.ofNullable(url, revisionNumber);
    SvnContext context = selection.createSvnEnvironment();

    // The boolean argument is true unless RevisionNode reports the entry as added.
    LogRetriever task = new LogRetriever(start, alternativeUrl, startUrl, !RevisionNode.isAdded(entry), logSession, options, context, this.actionContext);
    this.callback.submit(task);
  }

  /**
   * Falls back to the entry's peg revision URL in four cases: no layout was found, the layout has
   * no matcher, the matcher does not locate url, or resolving the matched location against the
   * start revision returns null.
   */
  private SvnUrl resolveCompareUrl(SvnUrl url, RevisionRangeSelection entryInfo, TagBranchLayout layoutInfo) {
    LocationMapping filterChain = null;
    if (layoutInfo != null) {
      filterChain = layoutInfo.getMatcher();
    }

    if (filterChain == null) {
      return entryInfo.getPegRevision();
    }

    LocationInfo matchInfo = filterChain.findLocation(url);
    if (matchInfo == null) {
      return entryInfo.getPegRevision();
    }

    SvnUrl alternativeUrl = filterChain.resolve(LocationMapping.toFilter(matchInfo), entryInfo.getStartRevision());
    return alternativeUrl != null ? alternativeUrl : entryInfo.getPegRevision();
  }

  @Override
  protected boolean isVisible(@NotNull Object param) {
    return isVisible((RevisionSelection) param);
  }

  @Override
  protected void execute(@NotNull Object param) {
    openDiff((RevisionSelection) param);
  }

  @Override
  protected boolean isEnabled(@NotNull Object param) {
    return isEnabled((RevisionSelection) param);
  }
}
