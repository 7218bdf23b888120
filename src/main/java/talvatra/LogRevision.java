package talvatra;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.subversion.javahl.types.ChangePath;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * One revision of a log: its number, date, author, message, path and changed paths, and whether
 * merged revisions follow as its children.
 */
public final class LogRevision {

    private final long revision;
    @Nullable
    private final Date date;
    @Nullable
    private final String author;
    @Nullable
    private final String message;
    @Nullable
    private final String path;
    @Nullable
    private final List<ChangedPath> changedPaths;
    private final boolean children;

    /**
     * @param changedPaths null if they are not known
     */
    public LogRevision(final long revision, @Nullable final Date date, @Nullable final String author, @Nullable final String message,
                       @Nullable final String path, @Nullable final List<ChangedPath> changedPaths, final boolean children) {
        this.revision = revision;
        this.date = date;
        this.author = author;
        this.message = message;
        this.path = path;
        this.changedPaths = changedPaths;
        this.children = children;
    }

    /**
     * The revision of a message as Subversion's log gives it; its paths are absolute.
     */
    public LogRevision(@NotNull final LogMessage logMessage) {
        this(logMessage.getRevision(), logMessage.getDate(), logMessage.getAuthor(), logMessage.getMessage(), "/",
             toChangedPaths(logMessage), logMessage.isTruncated());
    }

    public long getRevision() {
        return revision;
    }

    @Nullable
    public Date getDate() {
        return date;
    }

    @Nullable
    public String getAuthor() {
        return author;
    }

    @Nullable
    public String getMessage() {
        return message;
    }

    @Nullable
    public String getPath() {
        return path;
    }

    /**
     * The changed paths, empty if they are not known.
     */
    @NotNull
    public List<ChangedPath> getChangedPaths() {
        return changedPaths != null ? changedPaths : List.of();
    }

    public boolean hasChildren() {
        return children;
    }

    /**
     * Whether the changed paths of the revision are known.
     */
    public boolean isComplete() {
        return changedPaths != null;
    }

    @Nullable
    private static List<ChangedPath> toChangedPaths(@NotNull final LogMessage logMessage) {
        if (logMessage.getChangedPaths() == null) {
            return null;
        }
        final List<ChangedPath> result = new ArrayList<>();
        for (final Object item : logMessage.getChangedPaths()) {
            final ChangePath change = (ChangePath) item;
            result.add(new ChangedPath(change.getPath(), toChangeKind(change), change.getCopySrcRevision(), change.getCopySrcPath(),
                                       change.getNodeKind(), ""));
        }
        return result;
    }

    @NotNull
    private static ChangeKind3 toChangeKind(@NotNull final ChangePath change) {
        return switch (change.getAction()) {
            case add -> change.getCopySrcPath() != null ? ChangeKind3.COPIED : ChangeKind3.ADDED;
            case delete -> ChangeKind3.DELETED;
            case replace -> ChangeKind3.REPLACED;
            case modify -> ChangeKind3.MODIFIED;
        };
    }
}
