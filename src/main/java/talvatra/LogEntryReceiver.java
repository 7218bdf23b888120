package talvatra;

import org.jetbrains.annotations.NotNull;

/**
 * Receives the log entries of a log request on a URL, each as a {@link RevisionLogEntry} that
 * knows the requested URL.
 */
abstract class LogEntryReceiver implements LogEntryHandler {

    @NotNull
    private final SvnUrl url;

    protected LogEntryReceiver(@NotNull SvnUrl url) {
        this.url = url;
    }

    protected abstract void onLogEntry(LogEntry entry);

    @Override
    public void handleLogEntry(LogEntry entry) {
        onLogEntry(new RevisionLogEntry(entry, url));
    }
}
