package talvatra;

import org.jetbrains.annotations.NotNull;

/**
 * A path changed in a revision, with the repository it lies in.
 */
public final class RevisionPathItem {
    private final long revision;
    @NotNull
    private final RepositoryEntry changedPath;
    @NotNull
    private final SvnUrl repository;

    public RevisionPathItem(final long revision, @NotNull final RepositoryEntry changedPath, @NotNull final SvnUrl repository) {
        this.revision = revision;
        this.changedPath = changedPath;
        this.repository = repository;
    }

    public long getRevision() {
        return revision;
    }

    @NotNull
    public RepositoryEntry getChangedPath() {
        return changedPath;
    }

    /**
     * The URL of the changed path.
     */
    @NotNull
    public SvnUrl getLocation() {
        return repository.appendPath(FileKey.fromString(changedPath.getName()));
    }
}
