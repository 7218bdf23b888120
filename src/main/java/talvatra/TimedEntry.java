package talvatra;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.jetbrains.annotations.NotNull;

/**
 * A refresh entry with the time (milliseconds) of the refresh pass that handles it, and the
 * revisions that pass collects for it.
 */
public final class TimedEntry {

    @NotNull
    private final RefreshEntry entry;
    private final long timestamp;
    private final List revisions = new ArrayList();

    public TimedEntry(@NotNull final RefreshEntry entry, final long timestamp) {
        this.entry = entry;
        this.timestamp = timestamp;
    }

    @NotNull
    public RefreshEntry getEntry() {
        return entry;
    }

    /**
     * The revisions ({@link LogEntry}, newest first) collected in the pass begun at the entry's
     * time; the refresh hands them on as the entry's transactions.
     */
    @NotNull
    public List getTimestamp() {
        return revisions;
    }

    /**
     * Takes the revision while the entry's history filter wants more: fewer revisions than its
     * limit, none older than its period (counted back from the pass's time). A limit or period of
     * 0 or less means none.
     *
     * @return whether the entry takes further revisions
     */
    boolean collect(@NotNull final LogEntry revision) {
        final HistoryFilter filter = entry.getTarget();
        final int limit = filter.getRevisionUpperLimit();
        final int days = filter.getPeriodDays();
        final Date date = revision.getDate();
        if (days > 0 && date != null && date.getTime() < timestamp - TimeUnit.DAYS.toMillis(days)
            || limit > 0 && revisions.size() >= limit) {
            return false;
        }
        revisions.add(revision);
        return limit <= 0 || revisions.size() < limit;
    }
}
