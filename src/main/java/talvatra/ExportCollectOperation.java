/*
 * Gathers SVN status for the export root and for any externals or nested working copies below it,
 * hands the merged maps to the ExportFileCollector, then runs the follow-up task. execute works
 * through a first-in-first-out queue of roots, collecting each root's status at infinite depth.
 * Directory states go into one map keyed by file path and node kinds from file statuses into
 * another, both shared across all roots. Children that come from an external or a nested working
 * copy are queued as new roots, so their contents are scanned by their own status call.
 */
package talvatra;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

final class ExportCollectOperation extends StatusTask {
	private final Task task;
	private final ExportFileCollector collector;
	private final RepoPath2 rootTarget;

	public ExportCollectOperation(final RepoPath2 target, final @NotNull SvnContext svnContext, final @NotNull ActionContext2 errorSink, final Task task, final ExportFileCollector collector) {
		super(svnContext, errorSink);
		this.rootTarget = target;
		this.task = task;
		this.collector = collector;
	}

	@Override
	protected TaskResult execute(final SvnSession session, final ErrorHandler handler, final CancelToken cancelToken) {
		// Recursively collect all files.
		final List/*<RepoPath2>*/ queue = new ArrayList();
		queue.add(rootTarget);
		// Shared by every root; if two roots report the same path, the later put replaces the
		// earlier value.
		final Map/*<Path, FileState>*/ allFileStatuses = new HashMap();
		final Map/*<Path, SvnNodeKind>*/ allNodeKinds = new HashMap();
		while (!queue.isEmpty()) {
			final RepoPath2 target = (RepoPath2)queue.remove(0);
			final Map/*<RepoPath2, DirStatus>*/ dirStatuses = new HashMap();
			final Map/*<RepoPath2, FileStatus>*/ fileStatuses = new HashMap();
			// The status results are written into the two fresh per-root maps passed in.
			SvnStatusCollector.collectStatus(target, Depth3.INFINITY, true, session, cancelToken, dirStatuses, fileStatuses);
			for (final Iterator i = dirStatuses.keySet().iterator(); i.hasNext();) {
				final RepoPath2 p = (RepoPath2)i.next();
				allFileStatuses.put(p.toFilePath(), FileState.fromDirStatus((DirStatus)dirStatuses.get(p)));
			}
			for (final Iterator i = fileStatuses.keySet().iterator(); i.hasNext();) {
				final RepoPath2 p = (RepoPath2)i.next();
				final FileStatus status = (FileStatus)fileStatuses.get(p);
				allNodeKinds.put(p.toFilePath(), SvnNodeKind.kindOf(status));
				// The root's own entry keeps its node kind but is never queued again, which would
				// otherwise rescan the same root without end.
				if (p.toFilePath().equals(target.toFilePath())) {
					// Target itself.
				} else {
					// Child.
					final ItemOrigin origin = status.getOrigin();
					if (origin == ItemOrigin.EXTERNAL || origin == ItemOrigin.NESTED_WORKING_COPY) {
						// A new root is built at the child's file path so its status comes from
						// that working copy rather than from the parent.
						queue.add(new RepoPath2(FileKey.ROOT, new RepoRoot(p.toFilePath(), null)));
					}
				}
			}
		}

		// The collector must be initialized before the task runs, because the task obtains its
		// file list from it.
		collector.initialize(rootTarget.toFilePath(), allFileStatuses, allNodeKinds);

		return task.run(SubProgress.create(handler, 1L, 2L), cancelToken);
	}
}
