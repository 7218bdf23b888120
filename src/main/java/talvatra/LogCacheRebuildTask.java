/*
 * Selection action that rebuilds the selected log cache after asking for options. rebuild reads
 * the cache's merge-info flag and latest revision, then opens RebuildOptionsDialog with both
 * values and a RebuildAfterPromptTask. That follow-up later reads this action's executor, store,
 * environment factory, progress view and context to start a CacheUpdateTask in the background.
 */
package talvatra;

import java.util.concurrent.Executor;

import org.jetbrains.annotations.NotNull;

final class LogCacheRebuildTask
  extends SelectionAction {
  private static final Logger2 LOGGER = LoggerFactory.getLogger("talvatra.logcache.rebuild");
  /**
   * These fields are package-private so RebuildAfterPromptTask can reach these collaborators.
   */
  final Executor executor;
  final LogCacheStore2 logCacheStore;
  final SvnEnvironmentFactory environmentFactory;
  final ProgressHandler progressView;
  final ActionContext2 actionContext;

  public LogCacheRebuildTask(@NotNull final CompareItem selection, @NotNull final Executor executor, final LogCacheStore2 logCacheStore, final SvnEnvironmentFactory environmentFactory, final ProgressHandler progressView, @NotNull final ActionContext2 actionContext) {
    super(selection);
    this.executor = executor;
    this.logCacheStore = logCacheStore;
    this.environmentFactory = environmentFactory;
    this.progressView = progressView;
    this.actionContext = actionContext;
    this.setLabel(LogCacheTexts.rebuildActionLabel());
    // update is called last, after every field and the label are set.
    this.update();
  }

  @Override
  protected boolean isEnabledFor(@NotNull final CompareItem selection) {
    // Enabled only when the base selection rules pass and the selected entry has a local log
    // cache. Entries without a cache, which SourceLabelProvider labels as direct logs, are
    // excluded.
    if (!super.isEnabledFor(selection)) {
      return false;
    }
    final LogCacheEntry entry = (LogCacheEntry)selection.getSelected();
    return entry != null && entry.getLogCache() != null;
  }

  protected void rebuild(@NotNull final CompareItem selection) {
    // isEnabledFor normally keeps this value non-null; the check fails fast if the action runs
    // anyway.
    final LogCacheEntry entry = (LogCacheEntry)Preconditions.checkNotNull((LogCacheEntry)selection.getSelected());
    final LogCache logCache = entry.getLogCache();
    boolean hasMergeInfo;
    // If either cache read fails, the error is reported later and the action ends before any
    // dialog opens.
    try {
      hasMergeInfo = logCache.hasMergeInfo();
    }
    catch (CacheException ex) {
      ErrorReporter.reportSvnErrorLater(ex, this.actionContext, LogCacheRebuildTask.LOGGER);
      return;
    }
    long latestRevision;
    try {
      latestRevision = logCache.getLatestRevision();
    }
    catch (CacheException ex2) {
      ErrorReporter.reportSvnErrorLater(ex2, this.actionContext, LogCacheRebuildTask.LOGGER);
      return;
    }
    // latestRevision decides whether the dialog offers a start revision, and hasMergeInfo decides
    // whether that choice can run incrementally.
    final RebuildOptionsDialog dialog = new RebuildOptionsDialog(hasMergeInfo, latestRevision, this.actionContext);
    dialog.open(new RebuildAfterPromptTask(this, dialog, entry));
  }

  @Override
  protected void basicExecute(@NotNull final Object o) {
    this.rebuild((CompareItem)o);
  }

  @Override
  protected boolean accepts(@NotNull final Object o) {
    return this.isEnabledFor((CompareItem)o);
  }
}
