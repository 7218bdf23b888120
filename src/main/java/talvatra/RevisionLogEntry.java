package talvatra;

import java.util.Date;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * A log entry as received for a log request on a URL; it answers for the entry it wraps.
 */
public final class RevisionLogEntry implements LogEntry {

    @NotNull
    private final LogEntry entry;
    @NotNull
    private final SvnUrl requestUrl;

    /**
     * @param requestUrl the URL whose log delivered the entry
     */
    public RevisionLogEntry(@NotNull final LogEntry entry, @NotNull final SvnUrl requestUrl) {
        this.entry = entry;
        this.requestUrl = requestUrl;
    }

    public long getRevisionNumber() {
        return entry.getRevision();
    }

    @Override
    public String getAuthor() {
        return entry.getAuthor();
    }

    @Override
    public Date getDate() {
        return entry.getDate();
    }

    @Override
    public String getMessage() {
        return entry.getMessage();
    }

    @Override
    public long getRevision() {
        return entry.getRevision();
    }

    /**
     * The entry's changed paths, as {@link ChangedPath}s.
     */
    @Override
    public List getChangedPaths() {
        return entry.getChangedPaths();
    }

    @Override
    public boolean hasChildren() {
        return entry.hasChildren();
    }

    @Override
    public List getChildren() {
        return entry.getChildren();
    }

    @Override
    public String getPath() {
        return entry.getPath();
    }

    @Override
    public String getRepositoryRoot() {
        return entry.getRepositoryRoot();
    }

    @Override
    public String toString() {
        return "r" + entry.getRevision() + " of " + requestUrl;
    }
}
