package talvatra;

import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * One revision of a scanned repository log: author, date, message and the changed paths that the
 * scan kept.
 */
public final class SvnEntry {
    @Nullable
    private final String author;
    @Nullable
    private final Date date;
    @Nullable
    private final String message;
    private final long revision;
    @NotNull
    private final SvnUrl repository;
    @Nullable
    private final SvnUrl root;
    @NotNull
    private final List items;

    /**
     * @param repository the location whose log was scanned
     * @param root       the common location of the changed paths, or the repository root; null when
     *                   not known
     * @param items      the changed paths ({@link RevisionPathItem})
     */
    public SvnEntry(@Nullable final String author, @Nullable final Date date, @Nullable final String message, final long revision,
                    @NotNull final SvnUrl repository, @Nullable final SvnUrl root, @NotNull final List items) {
        this.author = author;
        this.date = date;
        this.message = message;
        this.revision = revision;
        this.repository = repository;
        this.root = root;
        this.items = Collections.unmodifiableList(items);
    }

    /**
     * The item for one path changed in the revision of the repository's log.
     */
    @NotNull
    public static RevisionPathItem forChangedPath(final long revision, @NotNull final RepositoryEntry changedPath,
                                                  @NotNull final SvnUrl repository) {
        return new RevisionPathItem(revision, changedPath, repository);
    }

    @Nullable
    public String getAuthor() {
        return author;
    }

    @Nullable
    public Date getDate() {
        return date;
    }

    @Nullable
    public String getMessage() {
        return message;
    }

    public long getRevision() {
        return revision;
    }

    @NotNull
    public SvnUrl getRepository() {
        return repository;
    }

    /**
     * The common location of the revision's changed paths; null when not known.
     */
    @Nullable
    public SvnUrl getRoot() {
        return root;
    }

    /**
     * The changed paths kept for the revision; the list cannot be modified.
     */
    @NotNull
    public List getItems() {
        return items;
    }
}
