package talvatra;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Background task that loads the full log of the revisions shown in a log list, from the highest
 * to the lowest of them, into the list.
 */
final class LoadRevisionsTask implements Task {
    @NotNull
    private final LogRevisionsLoader loader;
    @NotNull
    private final ActionContext2 context;
    @NotNull
    private final List revisions;

    /**
     * @param environment not kept: the list's loader opens its own session
     * @param revisions   the shown revisions (RevisionNode); not empty
     */
    LoadRevisionsTask(@NotNull final LogRevisionsLoader loader, @NotNull final SvnContext environment, @NotNull final ActionContext2 context, @NotNull final List revisions) {
        this.loader = loader;
        this.context = context;
        this.revisions = revisions;
    }

    @Override
    public TaskResult run(@NotNull final ErrorHandler progress, @NotNull final CancelToken cancelToken) {
        final long[] range = LogRevisionsLoader.computeRevisionRange(revisions);
        // From the highest down to the lowest, so the log follows the list's URL back across copies
        // and nests merged revisions under their merge, as svn log -g does.
        loader.resultSink.loadRevisions(range[1], new FixedRevisionSpec(range[0]), progress, cancelToken, context, revisions);
        return null;
    }
}
