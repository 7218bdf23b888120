/*
 * Receives log entries for LogContinueTask. For each entry it checks for cancellation, regularly
 * forces a progress refresh, and feeds the entry to the tree builder. It then adds the builder's
 * root node to the shared results list, but only when the entry is older than the anchor revision.
 * Cancellation, an abort flag set by the refresh job, or a disposed table each end the log run by
 * throwing AuthCancelledException.
 */
package talvatra;

import java.util.List;

  class ContinueLogReceiver extends LogEntryReceiver {

    private int count = 0;

    final CancelToken cancelCheck;
    final DelayedJob progress;
    final boolean[] abortFlag;
    final RevisionTreeBuilder collector;
    final RevisionNode anchor;
    final List results;
    final LogContinueTask owner;

    ContinueLogReceiver(LogContinueTask logcontinuetask, SvnUrl url, CancelToken cancelcheck, DelayedJob delayedjob, boolean aflag[], RevisionTreeBuilder revisiontreebuilder, RevisionNode revisionnode, List list) {
      owner = logcontinuetask;
      cancelCheck = cancelcheck;
      progress = delayedjob;
      abortFlag = aflag;
      collector = revisiontreebuilder;
      anchor = revisionnode;
      results = list;
      super(url);
    }

    @Override
    protected void onLogEntry(LogEntry entry) {
      if (cancelCheck.isCancelled())
        throw new AuthCancelledException();
      
      // The test is true when count was 101 before the increment, so a forced refresh and abort
      // check happen once every 102 entries.
      if (count++ > 100) {
        count = 0;
        progress.runNow();
        if (abortFlag[0])
          throw new AuthCancelledException();
      }

      collector.setRootRevision(entry);

      // Entries at or newer than the anchor are already shown and are skipped; the builder has
      // still been updated with them.
      if (entry.getRevision() >= anchor.getLogEntry().getRevision()) {
        return;
      }

      if (owner.view.getTable().isDisposed())
        throw new AuthCancelledException();

      // The lock is needed because the refresh job reads this same list from another thread.
      synchronized (results) {
        results.add(collector.getRootNode());
      }
      progress.schedule();
    }
  }
