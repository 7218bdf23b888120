package talvatra;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Resolves the tree conflict of a path by accepting the incoming change: the local changes of the
 * path and below are reverted, which leaves the state the update brought and clears the conflict.
 */
public final class ResolveTheirsTreeConflict implements CommandExecutor {
    @NotNull
    private final RepoPath2 path;

    public ResolveTheirsTreeConflict(@NotNull final RepoPath2 path) {
        this.path = path;
    }

    @Override
    @Nullable
    public TaskResult perform(final SvnSession session, final ActionContext actionContext, final ActionProgress progress,
                              final ErrorHandler errorHandler, final CancelToken cancelToken) {
        log.info("Resolve tree conflict of " + path + " (accept=theirs)");
        session.createSession(actionContext.startOperation(errorHandler, cancelToken))
               .revert(path.toFilePath(), Depth3.INFINITY);
        progress.markWithKind(path, Depth3.INFINITY);
        return null;
    }
}
