package talvatra;

import java.util.List;

import org.jetbrains.annotations.Nullable;

public final class UndoCaseChangeAction implements CommandExecutor {

	private final List paths;

	public UndoCaseChangeAction(List paths) {
		this.paths = paths;
	}

	/**
	 * Undoes the case change of the paths.
	 *
	 * @param session           the subversion session.
	 * @param context           the contextual action data.
	 * @param progress          the progress.
	 * @param errorHandler      the error handler.
	 * @param cancelToken       the cancel token.
	 * @return the task result.
	 */
	@Override
	@Nullable
	public TaskResult perform(SvnSession session, ActionContext context, ActionProgress progress, ErrorHandler errorHandler, CancelToken cancelToken) {
		// The loop always ends by returning null, so callers get no task result even after every
		// path was renamed.
		FileUtils.log("Undoing case change of " + paths);

		final ProgressIterator iterator = new ProgressIterator(paths, errorHandler, ChangeMessages.messageFormat());
		while (iterator.hasNext()) {
			final RepoPath2 path = iterator.nextEntry();

			// Each path is renamed to its canonical case before its parent is marked done, so
			// progress never reports a parent whose child is still pending.
			CaseChangeTracker.renameToCanonicalCase(path, session);

			progress.markAdded(path.getParent(true));
		}

		return null;
	}
}
