/*
 * Resolves conflicts for a list of paths. perform handles each path one of three ways: a regular
 * file whose conflict files are found beside it becomes a ConflictEntry, a path at depth EMPTY is
 * queued for the Subversion resolve call, and any other path is walked by a ConflictCollector.
 * After one resolve call over the queued paths, conflict entries are settled on disk by copying
 * the chosen version over the target and deleting the conflict files.
 */
package talvatra;

import java.io.IOException;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import com.miratra.util.io.PathNames;
import com.miratra.util.io.WriterUtils;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class ResolveOperation implements CommandExecutor {
	/**
	 * Item statuses that let ResolveAction accept a selection and ResolveCommand show itself.
	 */
	public static final Set resolvableStatuses =
		CollectionUtils.setOf(
			CollectionUtils.CONFLICTED,
			CollectionUtils.MISSING);

	public static final Set conflictFlags = SvnNodeKind.CONFLICTS;

	public static SinkSource getMarkResolvedTitle() {
		return CommandJob.create("Mark Resolved");
	}

	private final List paths;
	private final Depth3 depth;
	private final ConflictFileKind acceptChoice;
	private final SourceUrl svnContext;

	public ResolveOperation(
		List paths,
		Depth3 depth,
		@NotNull ConflictFileKind acceptChoice,
		@NotNull SourceUrl vc) {
		this.paths = paths;
		this.depth = depth;
		this.acceptChoice = acceptChoice;
		this.svnContext = vc;
		// POSTPONE is rejected here; every other kind reaches the resolve call and
		// resolveConflictEntry.
		Preconditions.check(ConflictFileKind.POSTPONE != acceptChoice,
		                    "Postpone not supported");
	}

	@Override
	@Nullable
	public TaskResult perform(
		final SvnSession session,
		ActionContext actionContext,
		final ActionProgress progress,
		final ErrorHandler errorHandler,
		final CancelToken cancelToken) {
		log.info("Resolve " + paths + " (depth=" + depth + ";accept=" + acceptChoice + ")");

		final ConflictCollector conflictCollector = new ConflictCollector(svnContext);
		final List resolvables = new ArrayList();
		final List handled = new ArrayList();
		ProgressIterator i = new ProgressIterator(paths, errorHandler, "Resolving {0}");
		while (i.hasNext()) {
			final RepoPath2 entry = i.nextEntry();

			// try to determine the conflict on the file itself
			if (FileSystemUtils.isRegularFile(entry.toFilePath(), true)) {
				// Only the directory's immediate files are read, giving ConflictEntry.of the
				// sibling paths to match; a file with an entry skips both the resolve call and the
				// walk.
				final Map statuses = SvnStatusCollector.statusMapOf(
					entry.getParent(true),
					Depth3.FILES,
					false,
					session,
					cancelToken);
				// The entries of the directory, keyed by path.
				final SvnGroup group = () -> (Set<RepoPath2>) statuses.keySet();

				ConflictEntry conflictEntry = ConflictEntry.of(entry, group);
				if (conflictEntry != null) {
					handled.add(conflictEntry);
					continue;
				}
			}

			if (depth == Depth3.EMPTY) {
				// no recursion
				resolvables.add(entry);
			} else {
				// recursion, collect the conflicts below the entry
				WorkingCopy.runStatusWithFilter(
					entry.toFilePath(),
					false,
					depth,
					conflictCollector,
					session,
					StatusOptions.DEFAULT);
			}
		}
		// Tree-conflicted paths from the walk join the queue; the LinkedHashSet below drops
		// duplicates while keeping first-seen order, and depth EMPTY is enough because the walk
		// already recursed.
		resolvables.addAll(conflictCollector.getDirectories());

		// do resolve
		session.createSession(actionContext.
			startOperation(errorHandler, cancelToken)).resolve(
			new LinkedHashSet(resolvables),
			Depth3.EMPTY,
			acceptChoice);

		// resolve all other files if affected (directory)
		Map affectedFiles = conflictCollector.getConflictsByPath();
		// Keys are parent directories; only entries whose target equals the key are taken and
		// resolved here.
		for (RepoPath2 repoPath : (Set<RepoPath2>) affectedFiles.keySet()) {
			ConflictGroup group = (ConflictGroup) affectedFiles.get(repoPath);
			if (group == null) {
				continue;
			}
			// remember the conflict entries belonging to this path
			for (ConflictEntry entry : (Set<ConflictEntry>) group.getEntries()) {
				if (entry.getTarget().equals(repoPath)) {
					handled.add(entry);
				}
			}

			// resolve all affected files on disk
			resolveConflictsFor(
				repoPath,
				acceptChoice,
				group,
				progress);
		}

		// resolve all collected conflict entries
		for (ConflictEntry entry : (List<ConflictEntry>) handled) {
			// Entries whose directory the walk above went through are skipped: the walk resolved them
			// already (the Subversion resolve call or their group), so their conflict files are gone.
			if (affectedFiles.get(entry.getTarget().getParent(true)) != null) {
				continue;
			}
			resolveConflictEntry(entry, acceptChoice, progress);
		}

		return null;
	}

	/**
	 * Example: with THEIRS_FULL the theirs file is copied over the target, then base, mine and
	 * theirs are deleted in that order; with MERGED the target keeps its content and only the
	 * deletes run. A failed delete throws CacheException and leaves the later files in place.
	 */
	private static void resolveConflictEntry(ConflictEntry group, ConflictFileKind resolveMode, ActionProgress progress) {
		Path base = group.getBase().toFilePath();
		Path working = group.getMine().toFilePath();
		Path their = group.getTheirs().toFilePath();
		Path target = group.getTarget().toFilePath();

		if (resolveMode == ConflictFileKind.BASE) {
			copyFile(base, target);
		} else if (resolveMode == ConflictFileKind.MINE_FULL) {
			copyFile(working, target);
		} else if (resolveMode == ConflictFileKind.THEIRS_FULL) {
			copyFile(their, target);
		}

		// delete all conflict files
		deleteFile(base);
		deleteFile(working);
		deleteFile(their);

		progress.markAdded(group.getTarget().getParent(true));
	}

	private static void resolveConflictsFor(
		RepoPath2 repoPath,
		ConflictFileKind resolveMode,
		ConflictGroup group,
		ActionProgress progress) {
		if (group == null) {
			return;
		}
		for (ConflictEntry entry : (Set<ConflictEntry>) group.getEntries()) {
			if (!entry.getTarget().equals(repoPath)) {
				continue;
			}
			resolveConflictEntry(entry, resolveMode, progress);
		}
	}

	/**
	 * Turns IOException into the unchecked CacheException, which ends perform.
	 */
	private static void copyFile(Path src, Path dst) {
		try {
			WriterUtils.copyFile(src, dst);
		} catch (IOException e) {
			throw new CacheException(e);
		}
	}

	private static void deleteFile(Path file) {
		if (!PathNames.delete(file)) {
			throw new CacheException("Could not delete '" + file + "'.");
		}
	}
}
