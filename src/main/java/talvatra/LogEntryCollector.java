package talvatra;

import java.util.Iterator;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Follows a log read newest first for a group of refresh entries below one root, hands each
 * revision to the entries, and ends the read (with CacheAbortException) once every entry's
 * history filter is satisfied: enough
 * revisions read, or revisions older than its period reached. A limit of 0 or less means none.
 */
final class LogEntryCollector implements LogEntryHandler {
    @NotNull
    private final List entries;
    @NotNull
    private final SvnUrl root;

    /**
     * @param entries the {@link TimedEntry} items of the group
     * @param root    the cached root the log is read below
     */
    LogEntryCollector(@NotNull final List entries, @NotNull final SvnUrl root) {
        this.entries = entries;
        this.root = root;
    }

    @Override
    public void handleLogEntry(@NotNull final LogEntry entry) {
        boolean open = false;
        for (final Iterator it = entries.iterator(); it.hasNext();) {
            open |= ((TimedEntry) it.next()).collect(entry);
        }
        if (!open) {
            throw new CacheAbortException();
        }
    }

    @Override
    public String toString() {
        return "LogEntryCollector[" + root + ", " + entries.size() + " entries]";
    }
}
