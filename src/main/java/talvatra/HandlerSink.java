package talvatra;

import java.util.Date;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * A revision sink that hands each revision, as a log entry, to a log entry handler.
 */
public final class HandlerSink implements RevisionSink {

    @NotNull
    private final LogEntryHandler handler;

    public HandlerSink(@NotNull final LogEntryHandler handler) {
        this.handler = handler;
    }

    @Override
    public void accept(@NotNull final LogRevision revision) {
        handler.handleLogEntry(new RevisionEntry(revision));
    }

    /**
     * A log revision seen as a log entry; the entry's path is the revision's path.
     */
    private static final class RevisionEntry implements LogEntry {

        @NotNull
        private final LogRevision revision;

        private RevisionEntry(@NotNull final LogRevision revision) {
            this.revision = revision;
        }

        @Override
        public String getAuthor() {
            return revision.getAuthor();
        }

        @Override
        public Date getDate() {
            return revision.getDate();
        }

        @Override
        public String getMessage() {
            return revision.getMessage();
        }

        @Override
        public long getRevision() {
            return revision.getRevision();
        }

        @Override
        public List getChangedPaths() {
            return revision.getChangedPaths();
        }

        @Override
        public boolean hasChildren() {
            return revision.hasChildren();
        }

        @Override
        public String getRepositoryRoot() {
            return revision.getPath();
        }

        @Override
        public String toString() {
            return "r" + revision.getRevision();
        }
    }
}
