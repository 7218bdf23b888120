package talvatra;

import java.util.List;
import java.util.function.Predicate;

/**
 * Keeps the log entries of real revisions, and with requirePaths only those that changed paths.
 */
final class LogEntryFilter implements Predicate<LogEntry> {
    private final boolean requirePaths;

    LogEntryFilter(final boolean requirePaths) {
        this.requirePaths = requirePaths;
    }

    @Override
    public boolean test(final LogEntry entry) {
        if (entry == null || entry.getRevision() < 0) {
            return false;
        }
        if (!requirePaths) {
            return true;
        }
        final List paths = entry.getChangedPaths();
        return paths != null && !paths.isEmpty();
    }
}
