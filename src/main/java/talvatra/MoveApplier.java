/*
 * Applies a set of chosen moves one at a time, in the set's iteration order. Before each move,
 * canMove requires that the source is gone from disk, the target is an existing regular file, and
 * both parents have acceptable status kinds. A failed check throws CacheException, which ends the
 * loop and leaves the remaining moves unapplied. A passing move may first add the target's parent,
 * then runs a single-source move in a freshly started operation.
 */
package talvatra;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;
import java.util.Set;

public final class MoveApplier implements CommandExecutor {
	private final Set moves;

	private static void applyMove(RepoPath2 source, RepoPath2 target, SvnSession session, ActionContext context, ErrorHandler errorHandler, CancelToken cancelToken) {
		if (!canMove(source, target, session)) {
			throw new CacheException("Can't process move from " + source.getRelativePath() + " to " + target.getRelativePath());
		}

		final SvnOperations operations = session.createSession(context.startOperation(errorHandler, cancelToken));
		// A target parent whose status kind is DIRECTORY is added with empty depth before the
		// move; other parent kinds are used as they are.
		final boolean parentIsDir = SvnStatusCollector.statusKindOf(target.getParent(true), session) == SvnNodeKind.DIRECTORY;
		if (parentIsDir) {
			operations.add(target.requireParent(), Depth3.EMPTY, false, false, true);
		}
		operations.move(Collections.singleton(source), target, true, false, false, true, false, null);
	}


	public MoveApplier(Set moves) {
		this.moves = moves;
	}

	@Override
	public TaskResult perform(SvnSession session, ActionContext context, ActionProgress progress, ErrorHandler errorHandler, CancelToken cancelToken) {
		for (Object o : moves) {
			MoveCandidate move = (MoveCandidate) o;
			// Cancellation is checked before each move, so moves already applied stay applied when
			// the loop stops.
			CancellationException.check(cancelToken);
			applyMove(move.getSource(), move.getTarget(), session, context, errorHandler, cancelToken);
		}
		return null;
	}

	private static boolean canMove(RepoPath2 source, RepoPath2 target, SvnSession session) {
		Path oldPath = source.toFilePath();
		Path newPath = target.toFilePath();
		// Example: if the source file still exists on disk, or the target is missing or not a
		// regular file, the move is refused.
		if (Files.exists(oldPath) || !FileSystemUtils.isRegularFile(newPath, false)) {
			return false;
		}
		final RepoPath2 sourceParent = source.getParent(true);
		final SvnNodeKind sourceParentKind = SvnStatusCollector.statusKindOf(sourceParent, session);
		// A null kind for the source parent passes; only a known kind that is not versioned
		// refuses the move.
		if (sourceParentKind != null && !sourceParentKind.isVersioned()) {
			return false;
		}
		final RepoPath2 targetParent = target.getParent(true);
		final SvnNodeKind targetParentKind = SvnStatusCollector.statusKindOf(targetParent, session);
		// Unlike the source parent, the target parent must have a known kind: null refuses, as
		// does a kind that is neither versioned nor DIRECTORY.
		return targetParentKind != null && (targetParentKind.isVersioned() || targetParentKind == SvnNodeKind.DIRECTORY);
	}
}
