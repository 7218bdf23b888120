package talvatra;

import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.jetbrains.annotations.NotNull;

/**
 * Follows a log read newest first for a group of refresh entries below one root, and ends the
 * read (with CacheAbortException) once every entry's history filter is satisfied: enough
 * revisions read, or revisions older than its period reached. A limit of 0 or less means none.
 */
final class LogEntryCollector implements LogEntryHandler {
    @NotNull
    private final List entries;
    @NotNull
    private final SvnUrl root;
    private int count;

    /**
     * @param entries the {@link RefreshEntry} items of the group
     * @param root    the cached root the log is read below
     */
    LogEntryCollector(@NotNull final List entries, @NotNull final SvnUrl root) {
        this.entries = entries;
        this.root = root;
    }

    @Override
    public void handleLogEntry(@NotNull final LogEntry entry) {
        count++;
        if (isSatisfied(entry.getDate())) {
            throw new CacheAbortException();
        }
    }

    private boolean isSatisfied(final Date date) {
        for (final Iterator it = entries.iterator(); it.hasNext();) {
            final HistoryFilter filter = ((RefreshEntry) it.next()).getTarget();
            final int limit = filter.getRevisionUpperLimit();
            final int days = filter.getPeriodDays();
            final boolean enoughRevisions = limit > 0 && count >= limit;
            final boolean oldEnough = days > 0 && date != null
                    && date.getTime() < System.currentTimeMillis() - TimeUnit.DAYS.toMillis(days);
            if (!enoughRevisions && !oldEnough) {
                return false;
            }
        }
        return true;
    }

    @Override
    public String toString() {
        return "LogEntryCollector[" + root + ", " + entries.size() + " entries]";
    }
}
