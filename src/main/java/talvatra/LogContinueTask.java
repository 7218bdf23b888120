/*
 * Loads older log entries on demand when the revision table is scrolled or resized close to its
 * end. start attaches a checker to scroll and resize events and runs it once. The checker queues
 * at most one task at a time, guarded by an AtomicBoolean that execute clears when it finishes.
 * execute takes the oldest shown revision as its anchor and logs from there back to revision 0
 * through ContinueLogReceiver, which adds nodes to the model's entry list while LogRefreshJob
 * updates the table. Cancellation arrives as AuthCancelledException and ends the run quietly.
 */
package talvatra;

import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicBoolean;

import org.apache.subversion.javahl.SubversionException;
import org.eclipse.swt.widgets.ScrollBar;
import org.jetbrains.annotations.NotNull;

class LogContinueTask implements BackgroundTask {

  private static final Logger2 logger = LoggerFactory.getLogger("talvatra.log.continue");


  private final RevisionRangeSelection target;
  private final LogCacheStore2 client;
  final LogContext view;
  private final LogListModel model;
  /**
   * This flag is true while a task is queued or running. The checker sets it and execute clears
   * it.
   */
  private final AtomicBoolean stopFlag;
  private final SvnContext context;
  private final ActionContext2 errorSink;

  public static void start(@NotNull RevisionRangeSelection target,
                           LogCacheStore2 client,
                           @NotNull LogContext view,
                           @NotNull LogListModel model,
                           @NotNull SvnContext context,
                           @NotNull ActionContext2 errorSink,
                           Executor executor) {

    final ExecutorTaskQueue queue = new ExecutorTaskQueue(executor);
    final AtomicBoolean stopFlag = new AtomicBoolean();

    Runnable checker = new Runnable() {

      @Override
      public void run() {
        if (!isReady(view)) {
          return;
        }

        // getAndSet returns the old value, so when a task is already pending a burst of scroll
        // events queues nothing more.
        if (stopFlag.getAndSet(true)) {
          return;
        }

        queue.submit(new LogContinueTask(target, client, view, model, stopFlag, context, errorSink));
      }
    };

    view.getTable().addScrollListener(checker);
    view.getTable().addResizeListener(checker);
    // The first run covers a list too short to fill the view, where no scroll event would ever
    // fire.
    checker.run();
  }

  
  private LogContinueTask(@NotNull RevisionRangeSelection target,
                          LogCacheStore2 client,
                          @NotNull LogContext view,
                          @NotNull LogListModel model,
                          @NotNull AtomicBoolean stopFlag,
                          @NotNull SvnContext context,
                          @NotNull ActionContext2 errorSink) {
    this.target = target;
    this.client = client;
    this.view = view;
    this.model =  model;
    this.stopFlag = stopFlag;
    this.context = context;
    this.errorSink = errorSink;
  }

  @Override
  public String getName() {
    return "Log-Continue";
  }

  @Override
  public void execute(@NotNull CancelToken token) {
    LogListModel m = view.getRevisionModel();
    final List generated = m.getEntries(false);
    // A one-element array gives the receiver and the refresh job one shared, mutable abort flag.
    final boolean[] interruptIndicator = new boolean[] { false };
    final DelayedJob job = new LogRefreshJob(this, 100, false, view.getTable(), generated, m, interruptIndicator);
    final RevisionNode anchor = RevisionNode.findOldest(generated);
    // This return comes before the try, so the finally block will not reset the flag. It is
    // cleared here instead so that a later scroll can retry.
    if (anchor == null) {
      logger.debug("Can't continue log without any anchor revision.");
      stopFlag.set(false);
      return;
    }
    // The toolbar is hidden again in the outer finally, whatever the outcome.
    view.showToolbar();

    final SvnSession session = context.openSession();
    try {
      LogCacheService cache = client.openLogCache(target.getSource().getPath(), target.getStartRevision(), null, null, false, true, true);
      SvnUrl latestUrl = cache.toLatestUrl(target.getSource().getPath(), session);
      final SvnRevision revision = SvnRevision.fromNumber(anchor.getLogEntry().getRevision());
      // The anchor must carry both a range URL and a copy path; if either is null, the check fails
      // before any log query runs.
      final SvnUrl rangeUrl = (SvnUrl) Preconditions.checkNotNull(anchor.getRevisionRange());
      final SvnUrl copyUrl = (SvnUrl) Preconditions.checkNotNull(anchor.getCopyPath());
      final RevisionTreeBuilder b = new RevisionTreeBuilder(rangeUrl, copyUrl);

      // endUpdate runs in finally, so every beginUpdate is matched even when the receiver throws.
      m.beginUpdate();
      try {
        // The log runs from the anchor revision down to 0. The receiver drops the anchor itself
        // and anything newer, keeping only older entries.
        cache.log(rangeUrl, null, revision, revision, SvnRevision.fromNumber(0), false, true, model.isIncludeRelated(), new ContinueLogReceiver(this, latestUrl, token, job, interruptIndicator, b, anchor, generated), false, false, session, ErrorHandler.NONE, null, token);
        // This flush shows the entries that arrived after the receiver's last forced refresh.
        job.runNow();
      }
      finally {
        m.endUpdate();
      }
    }
    catch (AuthCancelledException e) {
      // ignore
    }
    catch (SubversionException e) {
      // Errors that CacheException marks as ignorable are suppressed; all others are reported
      // through errorSink.
      if (!CacheException.isIgnorable(e)) {
        ErrorReporter.reportSvnError(e, errorSink, logger);
      }
    }
    finally {
      // Clearing the flag allows the next scroll or resize to start another continuation from the
      // new oldest entry.
      stopFlag.getAndSet(false);
      session.dispose();
      view.hideToolbar();
    }
  }

  private static boolean isReady(@NotNull LogContext view) {
    final TableWrapper t = view.getTable();
    
    if (t.isDisposed()) {
      return false;
    }

    LogListModel m = view.getRevisionModel();
    
    // A flattened model that has other locations is never continued.
    if (m.isFlatten() && m.hasOtherLocations()) {
      return false;
    }

    final ScrollBar sb = ((org.eclipse.swt.widgets.Scrollable) t.getControl()).getVerticalBar();
    // A hidden scroll bar means every row fits on screen, so more entries are wanted. On Linux, a
    // control with zero height is treated the same way.
    if (!sb.isVisible())
      return true;
    else
    if (Platform.isLinux() && t.getControl().getSize().y == 0)
      return true;
    
    final int max = sb.getMaximum();

    if (max == 0) {
      return true;
    }
    // For example, with max 1000 and thumb 100, selection 651 gives 751, which is more than 750,
    // so loading continues; selection 650 gives exactly 750, which does not.
    final int value = sb.getSelection();

    // continue once the visible area reaches the last quarter of the list
    return value + sb.getThumb() > max * 0.75;
  }
}
