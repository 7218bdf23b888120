/*
 * Follow-up that runs once RebuildOptionsDialog is confirmed. It turns the dialog's start revision
 * and incremental flag into a CacheUpdateTask for the chosen entry's URL. The task runs in the
 * background on the rebuild action's executor and progress view.
 */
package talvatra;

class RebuildAfterPromptTask
  extends BaseTask2 {
  final RebuildOptionsDialog dialog;
  final LogCacheEntry entry;
  final LogCacheRebuildTask action;

  RebuildAfterPromptTask(final LogCacheRebuildTask action, final RebuildOptionsDialog dialog, final LogCacheEntry entry) {
    super();
    this.action = action;
    this.dialog = dialog;
    this.entry = entry;
  }

  @Override
  protected void run() {
    final long startRevision = this.dialog.getStartRevision();
    final boolean incremental = this.dialog.isIncremental();
    // Each run creates its own SVN environment from the action's factory.
    final SvnContext svnEnvironment = this.action.environmentFactory.createSvnEnvironment();
    BackgroundRunner.run(new CacheUpdateTask(new PathRevision(this.entry.getUrl(), startRevision), svnEnvironment, this.action.logCacheStore, incremental, this.action.actionContext), this.action.executor, "Please wait", true, true, this.action.progressView, this.action.actionContext);
  }
}
