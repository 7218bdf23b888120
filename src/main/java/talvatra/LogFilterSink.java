package talvatra;

import org.jetbrains.annotations.NotNull;

/**
 * The last step of reading a log from the Log Cache: hands the revisions to the caller's sink,
 * without their changed paths unless those were asked for.
 */
public final class LogFilterSink implements RevisionSink {
    @NotNull
    private final RevisionSink sink;
    private final boolean includeChangedPaths;

    private LogFilterSink(@NotNull RevisionSink sink, boolean includeChangedPaths) {
        this.sink = sink;
        this.includeChangedPaths = includeChangedPaths;
    }

    @NotNull
    public static LogFilterSink create(@NotNull RevisionSink sink, boolean includeChangedPaths) {
        return new LogFilterSink(sink, includeChangedPaths);
    }

    @Override
    public void accept(@NotNull LogRevision revision) {
        if (includeChangedPaths || revision.getChangedPaths() == null) {
            sink.accept(revision);
            return;
        }
        sink.accept(new LogRevision(revision.getRevision(), revision.getDate(), revision.getAuthor(), revision.getMessage(),
                                    revision.getPath(), null, revision.hasChildren()));
    }
}
