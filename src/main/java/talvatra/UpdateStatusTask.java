/*
 * Refreshes SVN status for a list of paths and publishes it. create builds a task from the
 * selected working copy, a new SVN environment and the host's root. addPath adds one path to the
 * working copy's roots and queues such a task. execute collects status, reports errors and
 * upgrades marked working copies. It then stores the paths as roots and notifies the listener.
 */
package talvatra;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.subversion.javahl.SubversionException;
import org.jetbrains.annotations.NotNull;

public final class UpdateStatusTask extends StatusTask {

  private final RepositoryRoot root;
  private final PathList paths;
  private final Project2 changes;
  private final ResultListener listener;
  private final SinkFactory filter;

  public static StatusTask create(final PathList paths, final SelectionModel2 changesView, final ResultListener listener,
                                  final Host host, final SinkFactory filter) {
    final Project2 files = changesView.getSelectedWorkingCopy();
    final SvnContext env = host.createSvnEnvironment();
    final RepositoryRoot root = host.getRoot();
    return new UpdateStatusTask(paths, env, root, files, listener, filter, host.getActionContext());
  }

  public static void addPath(final Path path, final Project2 files, final SelectionModel2 changesView,
                             final ResultListener view, final Host host, final SinkFactory filter) {
    // The copy is changed, not the list getPaths returned, and a path already present is not added
    // twice.
    final List list = new ArrayList(files.getRoots().getPaths());

    if (!list.contains(path)) {
      list.add(path);
    }

    final StatusTask task = create(new PathList(list), changesView, view, host, filter);
    // The task is queued here rather than run.
    host.getCommandQueue().add(task);
  }

  private UpdateStatusTask(final PathList paths, @NotNull final SvnContext env, final RepositoryRoot repository,
                           final Project2 files, final ResultListener view, final SinkFactory filter,
                           @NotNull final ActionContext2 context) {
    super(env, context);

    this.root = repository;
    this.paths = paths;
    this.changes = files;
    this.listener = view;
    this.filter = filter;
  }

  @Override
  protected TaskResult execute(final SvnSession svn, final ErrorHandler errorHandler, final CancelToken cancelToken)
      throws SubversionException {
    final StatusCollector2 collector = new StatusCollector2();
    final List changedPaths = new ArrayList();
    final List exceptions = new ArrayList();

    root.collectStatus(paths, svn, null, collector, changedPaths, exceptions);

    // Exceptions are reported one by one and do not stop the task, so status collected for other
    // paths is still published.
    for (Iterator it = exceptions.iterator(); it.hasNext();) {
      SubversionException e = (SubversionException)it.next();
      ErrorReporter.report(e);
    }

    // The upgrade step is skipped when no working copy needs an upgrade; collectStatus adds those
    // that do to changedPaths.
    if (changedPaths.size() > 0) {
      StatusUpdater.upgradeWorkingCopies(changedPaths, root, filter, getSvnContext(), collector, errorHandler, getActionContext());
    }
    
    // Roots are set only after collection and any upgrade, and then the listener receives the
    // filled collector. Returning null gives no TaskResult.
    changes.setRoots(paths);
    listener.onAdded(collector);
    return null;
  }
}
