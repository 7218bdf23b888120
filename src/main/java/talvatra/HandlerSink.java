package talvatra;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Date;
import java.util.Deque;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A revision sink that hands each revision, as a log entry, to a log entry handler. In a log with merged
 * revisions, those that follow a revision with children, up to the end of the group, become the children
 * of that entry, which is handed on once they are complete.
 */
public final class HandlerSink implements RevisionSink {

    @NotNull
    private final LogEntryHandler handler;
    @Nullable
    private final SvnUrl root;
    private final boolean merged;
    @NotNull
    private final Deque<RevisionEntry> open = new ArrayDeque<>();

    public HandlerSink(@NotNull final LogEntryHandler handler) {
        this(handler, null, false);
    }

    /**
     * @param root   the root URL of the logged repository, which locates the changed paths; null if not known
     * @param merged whether the log reports merged revisions, each group closed by {@link #endChildren()}
     */
    public HandlerSink(@NotNull final LogEntryHandler handler, @Nullable final SvnUrl root, final boolean merged) {
        this.handler = handler;
        this.root = root;
        this.merged = merged;
    }

    @Override
    public void accept(@NotNull final LogRevision revision) {
        final RevisionEntry entry = new RevisionEntry(revision, root);
        if (merged && revision.hasChildren()) {
            open.push(entry);
        } else {
            close(entry);
        }
    }

    /**
     * Ends the merged revisions of the last open revision with children, as the log's end marker does.
     */
    public void endChildren() {
        if (!open.isEmpty()) {
            close(open.pop());
        }
    }

    private void close(@NotNull final RevisionEntry entry) {
        if (open.isEmpty()) {
            handler.handleLogEntry(entry);
        } else {
            open.peek().children.add(entry);
        }
    }

    /**
     * A log revision seen as a log entry; the entry's repository root is the root URL when known,
     * else the revision's path.
     */
    private static final class RevisionEntry implements LogEntry {

        @NotNull
        private final LogRevision revision;
        @Nullable
        private final SvnUrl root;
        @NotNull
        private final List<ChangedPath> changedPaths = new ArrayList<>();
        @NotNull
        private final List<LogEntry> children = new ArrayList<>();

        private RevisionEntry(@NotNull final LogRevision revision, @Nullable final SvnUrl root) {
            this.revision = revision;
            this.root = root;
            for (final ChangedPath path : revision.getChangedPaths()) {
                changedPaths.add(path.locate(root, revision.getRevision()));
            }
        }

        @Override
        public String getAuthor() {
            return revision.getAuthor();
        }

        @Override
        public Date getDate() {
            return revision.getDate();
        }

        /**
         * The revision's message; "" for a revision without one (revision 0), as the log's columns and actions read it.
         */
        @Override
        public String getMessage() {
            return revision.getMessage() != null ? revision.getMessage() : "";
        }

        @Override
        public long getRevision() {
            return revision.getRevision();
        }

        @Override
        public List getChangedPaths() {
            return changedPaths;
        }

        @Override
        public boolean hasChildren() {
            return revision.hasChildren();
        }

        @Override
        public List getChildren() {
            return children;
        }

        @Override
        public String getPath() {
            return revision.getPath();
        }

        @Override
        public String getRepositoryRoot() {
            return root != null ? root.getUrl() : revision.getPath();
        }

        @Override
        public String toString() {
            return "r" + revision.getRevision();
        }
    }
}
