/*
 * Handles the status callbacks of one working-copy pass over a directory task, checking
 * cancellation first in each callback. File and directory statuses are recorded into the shared
 * entriesByPath tree and the name check before being filtered. Only statuses inside parentOutput
 * reach the delegate listener, and for files also the case tracker. onUrl turns a reached
 * directory with requested ranges below it into a child PathChanges task for the walk's queue.
 */
package talvatra;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

/**
 * Visits commit status.
 */
class CommitVisitor implements TreeWalkListener {

	final SourceUrl sourceUrl;
	final Map entriesByPath;
	final RepoPath2 parentPath;
	final WcRanges parentOutput;
	final NameNormalizationCheck pendingCollector;
	final TreeWalkListener delegate;
	final CaseChangeTracker resultCollector;
	/**
	 * Set from includeUnversioned by expandChanges; it widens which directories onUrl descends
	 * into.
	 */
	final boolean recurse;
	/**
	 * Key of the task's directory, prefixed to relative paths to form child task keys.
	 */
	final FileKey pathBase;
	final RangeSet parentChanges;
	final List nextTasks;
	final CancellationChecker progress;

	CommitVisitor(SourceUrl sourceUrl,
	                     Map entriesByPath,
	                     RepoPath2 parentPath,
	                     WcRanges parentOutput,
	                     NameNormalizationCheck pendingCollector,
	                     TreeWalkListener delegate,
	                     CaseChangeTracker resultCollector,
	                     boolean recurse,
	                     FileKey pathBase,
	                     RangeSet parentChanges,
	                     List nextTasks,
	                     CancellationChecker progress) {
		this.sourceUrl = sourceUrl;
		this.entriesByPath = entriesByPath;
		this.parentPath = parentPath;
		this.parentOutput = parentOutput;
		this.pendingCollector = pendingCollector;
		this.delegate = delegate;
		this.resultCollector = resultCollector;
		this.recurse = recurse;
		this.pathBase = pathBase;
		this.parentChanges = parentChanges;
		this.nextTasks = nextTasks;
		this.progress = progress;
	}

	@Override
	public void onLockInfo(DirStatus fileStatus) {
		reportProgress();
		final FileKey path = fileStatus.getRelativePath();
		final RepoPath2 repoPath = sourceUrl.locate(fileStatus.getAbsolutePath(), NodeInfo.FILE).getRepoPath();

		CommitPlan.recordEntry(repoPath, entriesByPath, parentPath, fileStatus, parentOutput);

		pendingCollector.recordName(fileStatus);

		// Statuses are recorded before this filter, so the entry tree and the name check also see
		// entries outside the requested output.
		if (!parentOutput.contains(path, true)) return;

		delegate.onLockInfo(fileStatus);
		resultCollector.recordDirStatus(repoPath, fileStatus);
	}

	@Override
	public void onStatus(FileStatus dirStatus) {
		reportProgress();
		final FileKey path = dirStatus.getRelativePath();
		final RepoPath2 repoPath = sourceUrl.locate(dirStatus.getAbsolutePath(), NodeInfo.DIR).getRepoPath();

		// Registered before recordEntry so that later children of this directory find their parent
		// entry; this replaces any earlier entry for the same path with empty child maps.
		entriesByPath.put(repoPath, new DirectoryEntry(dirStatus));

		CommitPlan.recordEntry(repoPath, entriesByPath, parentPath, dirStatus, parentOutput);

		pendingCollector.recordName(dirStatus);

		if (!parentOutput.contains(path, false)) return;

		delegate.onStatus(dirStatus);
	}

	@Override
	public void onUrl(FileKey path) {
		reportProgress();
		// With recurse set, the two-argument containment check is enough; otherwise the
		// single-argument check must pass.
		if (recurse && parentOutput.contains(path, false) || parentOutput.contains(path)) {
			final FileKey globalPath = pathBase.append(path);
			final Set directChildren = Entry.collect(parentChanges.getEntries(), Collections.singleton(path), true)
					.childrenOf(path);
			// A directory with no requested ranges beneath it needs no further pass.
			if (directChildren.isEmpty()) return;

			nextTasks.add(new PathChanges(globalPath, RangeSet.fromPaths(directChildren)));
		}
	}

	@Override
	public void onRepository(@NotNull FileKey repoRootKey) {
	}

	private void reportProgress() {
		progress.checkCancelled();
	}

}
