/*
 * Refreshes the remote state of chosen repository paths as a background command. create turns the
 * paths into per-working-copy entries held in a StatusCollector2. perform groups those entries by
 * working-copy root with groupMatches, runs one addToModel task per entry on the executor, and
 * waits on an OperationCounter until all of them finish. When lock scanning is on, the tasks share
 * a flag recording whether hasChanges returned true for any entry; that flag is then passed to
 * LockScanner.checkLockSupport.
 */
package talvatra;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Executor;

import org.apache.subversion.javahl.SubversionException;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class RemoteStateRefresher implements CommandBody {
	private static final Logger2 LOG = LoggerFactory.getLogger("talvatra.refresh.remoteState");

	private final Executor executor;
	private final ActionContext2 errorHandler;
	private final RefreshSettings options;
	private final RepositoryRoot model;
	private final StatusCollector2 changes;

	/**
	 * Each path is matched against every working copy containing it, and if one of them has no
	 * node for the path, the whole refresh is abandoned with null. A node for which
	 * hasUnversionedChildren is true contributes its versioned non-directory paths through
	 * markRemoved. Otherwise the node itself is recorded with markAdded when descend is set and
	 * with markRemoved when not.
	 */
	@Nullable
	public static RemoteStateRefresher create(final RepositoryRoot model, final List paths, boolean descend, RefreshSettings options, Edition edition, @NotNull Executor executor, @NotNull ActionContext2 errorHandler) {
		final StatusCollector2 collector = new StatusCollector2();
		for (RepoPath2 repoPath : (List<RepoPath2>) paths) {
			for (WorkingCopyNode2 workingCopyNode : (List<WorkingCopyNode2>) model.getWorkingCopies()) {
				if (!workingCopyNode.getWorkingCopy().getNodeInfo().isAncestorOf(repoPath, true))
					continue;
				final DirectoryNode node = workingCopyNode.findProjectEntry(repoPath.getPath());
				if (node == null) return null;
				if (workingCopyNode.hasUnversionedChildren(node)) {
					final Set set = new HashSet();
					collectLocked(set, node, workingCopyNode);
					for (Object aSet : set) {
						collector.markRemoved((RepoPath2) aSet);
					}
					continue;
				}
				if (descend) {
					collector.markAdded(node.getRepoPath());
					continue;
				}
				collector.markRemoved(node.getRepoPath());
			}
		}
		return new RemoteStateRefresher(model, collector, options, edition, executor, errorHandler);
	}

	/**
	 * Roots are walked in reverse NodeFilter.COMPARATOR order, and an entry leaves the working
	 * list once a root contains it, so each entry goes to the first visited root that is it or an
	 * ancestor. Entries that no root contains are dropped. With scanExternals, a FILES-depth entry
	 * that contains a root also adds a FILES entry for that root itself.
	 */
	public static List groupMatches(final WorkingCopyModel model, final Collection collection, boolean scanExternals) {
		final Collection collection2 = new ArrayList(collection);
		final List sorted = Lists.sorted(model.getRootNodes(), (Comparator<Status2>) (status, status2) -> -NodeFilter.COMPARATOR.compare(status.getKey(), status2.getKey()));
		final NodeTree tree = NodeTree.create();
		for (final Status2 o : (List<Status2>) sorted) {
			final FileKey rootPath = o.getKey();
			final RepoPath2 append = RepoPath2.append(model.getNodeInfo(), rootPath);
			final Iterator iterator2 = collection2.iterator();
			while (iterator2.hasNext()) {
				final Entry entry = (Entry) iterator2.next();
				final FileKey path = entry.getPath();
				final Depth3 depth = entry.getDepth();
				if (rootPath.isAncestorOrSelfOf(path)) {
					tree.add(append, entry);
					iterator2.remove();
				}
				if (scanExternals && path.isAncestorOrSelfOf(rootPath) && depth == Depth3.FILES)
					tree.add(append, new Entry(rootPath, Depth3.FILES));
			}
		}
		return NodeTree.sorted(tree, RepoPathComparator2.INSTANCE, new EntryComparator(NodeFilter.COMPARATOR));
	}

	private RemoteStateRefresher(final RepositoryRoot model, final StatusCollector2 changes, @NotNull RefreshSettings options, @NotNull Edition edition, @NotNull Executor executor, @NotNull ActionContext2 errorHandler) {
		this.errorHandler = errorHandler;
		Preconditions.check(edition.isAvailable());
		this.model = model;
		this.changes = changes;
		this.options = options;
		this.executor = executor;
	}

	@Override
	public TaskResult perform(final SvnSession session, final ErrorHandler progress, final CancelToken cancelToken) {
		progress.setText(Strings.localize("Refreshing remote state"));
		cancelToken.setCancellable(true);
		try {
			// One flag shared by all tasks, read and written under its own monitor while the tasks
			// run.
			final boolean[] array = {false};
			// Counts running tasks: acquire happens before each submit and release in the task's
			// finally, so awaitAll waits for every submitted task.
			final OperationCounter operationCounter = new OperationCounter(0);
			final Iterable<WorkingCopyModel> models = model.getModels();
			if (models == null) return null;
			for (final WorkingCopyModel model : models) {
				for (final HitResult hitResult : (List<HitResult>) groupMatches(model, changes.getEntries(model.getNodeInfo()), options.getRemoteStateScanExternals())) {
					for (Entry entry : (List<Entry>) hitResult.second) {
						final FileKey path = ((RepoPath2) hitResult.first).getPath();
						operationCounter.acquire();
						executor.execute(() -> {
							try {
								model.addToModel(path, Collections.singleton(entry), session, cancelToken);
								final boolean found;
								synchronized (array) {
									found = array[0];
								}
								// Once any task has seen changes, later tasks skip the hasChanges
								// call.
								if (options.getRemoteStateScanLocks() && !found) {
									final boolean hasChanges = model.hasChanges(path, Collections.singleton(entry), session, cancelToken);
									if (hasChanges) {
										synchronized (array) {
											array[0] = hasChanges;
										}
									}
								}
							} catch (SubversionException ex) {
								// A Subversion error is reported and ends only this task; the
								// other tasks go on.
								ErrorReporter.reportSvnError(ex, errorHandler, RemoteStateRefresher.LOG);
								return;
							} finally {
								operationCounter.release();
							}
						});
					}
				}
			}
			operationCounter.awaitAll();
			// Read after awaitAll, when every task has already released the counter.
			LockScanner.checkLockSupport(array[0], options);
		} finally {
			// This is the RepositoryRoot field, since the loop variable of the same name is out of
			// scope here. It is released even when no models are found.
			model.release();
		}
		return null;
	}

	/**
	 * Adds the repository path of each visited node that is versioned and whose kind is not NONE,
	 * UNKNOWN or DIRECTORY; for any other node the visitor returns false.
	 */
	private static void collectLocked(final Set set, final DirectoryNode directoryNode, final WorkingCopyNode2 workingCopyNode) {
		workingCopyNode.visitAll(directoryNode.getKey(), (node, fileNodes, subNodes, parentNode) -> {
			final SvnNodeKind kind = node.getKind();
			if (!node.isVersioned() || kind == SvnNodeKind.NONE || kind == SvnNodeKind.UNKNOWN || kind == SvnNodeKind.DIRECTORY)
				return false;
			else
				set.add(node.getRepoPath());
			return true;
		});
	}
}
