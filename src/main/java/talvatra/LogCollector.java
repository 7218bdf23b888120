package talvatra;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Keeps the entries of a log request, in the order they arrive, each marked with the URL whose log
 * was requested.
 */
public final class LogCollector implements LogEntryHandler {
    @NotNull
    private final SvnUrl url;
    private final List<LogEntry> entries = new ArrayList<>();

    public LogCollector(@NotNull final SvnUrl url) {
        this.url = url;
    }

    @Override
    public void handleLogEntry(final LogEntry entry) {
        entries.add(new RevisionLogEntry(entry, url));
    }

    @NotNull
    public List<LogEntry> getEntries() {
        return entries;
    }
}
