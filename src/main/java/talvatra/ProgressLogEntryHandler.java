package talvatra;

import org.jetbrains.annotations.NotNull;

/**
 * Passes log entries on and tells the progress handler which revision is being read.
 */
final class ProgressLogEntryHandler implements LogEntryHandler {
    @NotNull
    private final LogEntryHandler delegate;
    @NotNull
    private final ErrorHandler progress;

    private ProgressLogEntryHandler(@NotNull final LogEntryHandler delegate, @NotNull final ErrorHandler progress) {
        this.delegate = delegate;
        this.progress = progress;
    }

    @NotNull
    public static LogEntryHandler wrap(@NotNull final LogEntryHandler delegate, @NotNull final ErrorHandler progress) {
        return new ProgressLogEntryHandler(delegate, progress);
    }

    @Override
    public void handleLogEntry(final LogEntry entry) {
        progress.setText("Reading revision " + entry.getRevision());
        delegate.handleLogEntry(entry);
    }
}
