package talvatra;

import org.jetbrains.annotations.NotNull;

/**
 * A revision sink that hands each revision to a log entry handler.
 */
public final class HandlerSink implements RevisionSink {

    @NotNull
    private final LogEntryHandler handler;

    public HandlerSink(@NotNull final LogEntryHandler handler) {
        this.handler = handler;
    }

    @Override
    public void accept(@NotNull final LogRevision revision) {
        handler.handleLogEntry(revision);
    }
}
