/*
 * Finds the items directly below a working-copy directory that exist at HEAD in the repository but
 * are missing locally or present only as unversioned, not ignored items. execute gathers local
 * statuses and remote node kinds, both at immediate depth and keyed by absolute path, and keeps
 * the remote paths the working copy lacks. It returns a result that either reports there is
 * nothing to add or opens an UpdateMoreDialog. The dialog hands the user's choice to an
 * UpdateMoreRunner, which reads this task's package-visible fields.
 */
package talvatra;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.subversion.javahl.SubversionException;
import org.apache.subversion.javahl.callback.ListCallback;
import org.apache.subversion.javahl.types.DirEntry;
import org.apache.subversion.javahl.types.Lock;
import org.apache.subversion.javahl.types.Revision;
import org.jetbrains.annotations.NotNull;

final class UpdateMoreCollector extends StatusTask {
	private final Selection3 parentWindow;

	/**
	 * taskContext, rootUrl and updateContext are read by UpdateMoreRunner after the dialog closes.
	 */
	final Host taskContext;
	final RepoPath2 rootUrl;
	final UpdateMoreContext updateContext;

	public UpdateMoreCollector(@NotNull RepoPath2 controlPanel, @NotNull UpdateMoreContext commitContext,
			Selection3 parentWindow, @NotNull Host taskContext) {
		super(taskContext.createSvnEnvironment(), taskContext.getActionContext());

		this.taskContext = taskContext;
		this.rootUrl = controlPanel;
		this.updateContext = commitContext;
		this.parentWindow = parentWindow;
	}

	@Override
	protected TaskResult execute(SvnSession session, ErrorHandler errorHandler, CancelToken credentialsProvider)
			throws SubversionException {
		Map<Path, EntryStatus> localEntries = collectWorkingCopyNodes(rootUrl, session);
		Map<Path, NodeInfo> remoteEntries = collectRepositoryNodeKinds(rootUrl, session, errorHandler, credentialsProvider);

		List<ItemKey> items = new ArrayList<>();
		// HashMap keys come in no fixed order; UpdateMoreDialog sorts the items before display.
		for (Path path : remoteEntries.keySet()) {
			EntryStatus stat = localEntries.get(path);

			// Offered: what the working copy lacks, or holds only as an unversioned, not ignored item.
			if (stat == null || stat.isUnversioned() && !stat.isIgnored()) {
				// The keys are absolute paths; the target is the same path below the rooted directory.
				RepoPath2 target = RepoPath2.append(rootUrl, PathUtil.relativize(rootUrl.toFilePath(), path));
				// The remote kind becomes the location's directory flag, and the check fails if
				// the stored kind is null.
				ReposLocation location = ReposLocation.of(target, Preconditions.checkNotNull(remoteEntries.get(path)) == NodeInfo.DIR);
				items.add(new ItemKey(location));
			}
		}

		// Captures the computed items; the message or dialog appears only when this result is
		// invoked.
		return context -> {
			if (items.isEmpty()) {
				Dialogs.showMessage(null, UpdateTexts2.getUpdateMoreText(),
						"You already have all items in this directory of your working copy.",
						"There are no further directories in the repository which have not yet been checked out.",
						false, getActionContext());
			} else {
				UpdateMoreDialog dialog = new UpdateMoreDialog(items, updateContext, parentWindow,
						taskContext.getActionContext());
				dialog.open(new UpdateMoreRunner(this, dialog));
			}
		};
	}

	private static Map<Path, EntryStatus> collectWorkingCopyNodes(RepoPath2 rootPath, SvnSession session)
			throws SubversionException {
		Path rootDir = rootPath.toFilePath();
		Path localRoot = WorkingCopy.resolveRoot(rootDir, session);

		// The scope is the directory relative to its working-copy root, at immediate depth, so
		// only the directory and its direct children are reported.
		RangeSet scope = RangeSet.of(new Entry(PathUtil.relativize(localRoot, rootDir), Depth3.IMMEDIATES));
		WorkingCopy workingCopy = WorkingCopy.create(localRoot, localRoot, new StatusOptionsHolder(StatusOptions.DEFAULT),
				session);
		final Map<Path, EntryStatus> statuses = new HashMap<>();
		// Directory and file statuses go into one map, keyed by absolute path so the keys line up
		// with the remote map; URL and repository callbacks are ignored.
		workingCopy.run(scope, false, new TreeWalkListener() {
			@Override
			public void onLockInfo(DirStatus status) {
				statuses.put(status.getAbsolutePath(), status);
			}

			@Override
			public void onStatus(FileStatus status) {
				statuses.put(status.getAbsolutePath(), status);
			}

			@Override
			public void onUrl(FileKey url) {
			}

			@Override
			public void onRepository(@NotNull FileKey path) {
			}
		}, CancelCheck.NONE);
		return statuses;
	}

	private static Map<Path, NodeInfo> collectRepositoryNodeKinds(RepoPath2 rootPath, SvnSession session,
			final ErrorHandler errorHandler, final CancelToken credentialsProvider) {
		final Map<Path, NodeInfo> remoteKinds = new HashMap<>();

		NotifyListener listenerAdapter = new ProgressNotifier(errorHandler, credentialsProvider);

		SvnUrl rootLocation = UrlUtil.getUrl(rootPath.toFilePath(), session);

		// Lists HEAD at immediate depth, so the callback sees the directory itself and its direct
		// children.
		session.createSession(listenerAdapter).list(rootLocation, Revision.HEAD, Revision.HEAD, Depth3.IMMEDIATES,
				1, false, (ListCallback) (DirEntry dirEntry, Lock lock) -> {
					String relativePath = dirEntry.getPath();

					Path fullPath;
					// An empty relative path is the listed directory itself, so it maps to the
					// root's own file path rather than an appended one.
					if ("".equals(relativePath)) {
						fullPath = rootPath.toFilePath();
					} else {
						fullPath = RepoPath2.append(rootPath, relativePath).toFilePath();
					}

					remoteKinds.put(fullPath, MessageUtil.toNodeKind(dirEntry.getNodeKind()));
				}
		);

		return remoteKinds;
	}
}
