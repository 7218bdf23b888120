package talvatra;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Turns the log entries a log command fetched into the result that shows them.
 */
public interface LogResultFactory {

    /**
     * @param selectedRevision the revision to preselect in the shown log
     */
    TaskResult buildResult(@NotNull List retrievedEntries, @NotNull RevisionRangeSelection revisionRange, long selectedRevision, @NotNull LogSession2 context,
                           @NotNull SvnSession session);
}
