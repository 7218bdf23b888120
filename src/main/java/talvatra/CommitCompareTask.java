/*
 * Runs a compare for the node selected in a commit list. create returns null when the compare
 * source is unavailable, isRunnable admits only items with a CommitItem3 selection, and execute
 * hands off to compareSelected. A directory status opens a property-change command, submitted to
 * the result sink in a fresh SVN environment. Any other status starts a file comparison of its
 * single repository path. The collaborators are only stored and passed on to these two paths.
 */
package talvatra;

import com.miratra.sc.application.Application;
import java.util.Collections;
import java.util.concurrent.Executor;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

final class CommitCompareTask extends ItemListController {
  
  private final CompareContext options;
  private final ResultSink resultSink;
  private final SvnEnvironmentFactory environmentProvider;
  private final ActionContext2 context;
  private final FrameFactory fileCache;
  private final Application progress;
  private final ChangeModel sessionFactory;
  private final Executor executor;

  @Nullable
  public static CommitCompareTask create(final CompareItem item, final CompareContext options, final ResultSink resultSink,
                                         final SvnEnvironmentFactory environmentProvider, final ActionContext2 context,
                                         final FrameFactory fileCache, final Application progress,
                                         final ChangeModel sessionFactory, final Executor executor) {
    // Callers must handle null, because no task is created when the options report no available
    // source.
    if (!options.getSourceAvailability().isAvailable()) {
      return null;
    } else {
      return new CommitCompareTask(item, options, resultSink, environmentProvider, context, fileCache, progress, sessionFactory, executor);
    }
  }

  private CommitCompareTask(@NotNull final CompareItem item, final CompareContext options, final ResultSink resultSink,
                            final SvnEnvironmentFactory environmentProvider, final ActionContext2 context,
                            final FrameFactory fileCache, final Application progress,
                            final ChangeModel sessionFactory, final Executor executor) {
    super(item);

    this.options = options;
    this.resultSink = resultSink;
    this.environmentProvider = environmentProvider;
    this.context = context;
    this.fileCache = fileCache;
    this.progress = progress;
    this.sessionFactory = sessionFactory;
    this.executor = executor;

    initialize();
    setName("commit-wizard compare");
  }

  @Override
  protected boolean isRunnable(@NotNull final CompareItem item) {
    // The base class check runs first; only after it passes is the selection cast and tested.
    if (!super.isRunnable(item)) {
      return false;
    }

    // Items whose data is not a CommitItem3 node fail the cast; items without data are
    // rejected.
    final CommitItem3 node = (CommitItem3)item.getSelected();
    return node != null;
  }

  @Override
  protected void execute(@NotNull final Object item) {
    compareSelected((CompareItem) item);
  }

  protected void compareSelected(@NotNull final CompareItem item) {
    final CommitItem3 node = (CommitItem3)item.getSelected();
    // A null selection ends the call quietly.
    if (node == null) {
      return;
    }
    final ReposLocation remoteNode = node.getItem2().getStatus();
    // Directories are compared by their properties. A new environment is created on each call, and
    // the action is wrapped in a command runner for the result sink.
    if (remoteNode.isDirectory()) {
      final SvnContext env = environmentProvider.createSvnEnvironment();

      final ShowPropertyChangesAction action = new ShowPropertyChangesAction(remoteNode.getRepoPath(), context, env, options,
                                                                            fileCache);
      resultSink.submit(SimpleCommandRunner.create(action, env, context));
    } else {
      // Files go through FileComparison with a one-element path list, the change model's refresh
      // task and the shared executor.
      FileComparison.startComparison(Collections.singletonList(remoteNode.getRepoPath()), true, options, sessionFactory.getRefreshTask(),
                                     resultSink, environmentProvider, context, fileCache, progress, executor);
    }
  }
}
