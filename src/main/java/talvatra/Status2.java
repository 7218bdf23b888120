package talvatra;

import java.nio.file.Path;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The status of a working-copy root within a model: where it lies on disk, whether it is under
 * version control, and the URL and repository it was checked out from.
 */
public final class Status2 {

    @NotNull
    private final Path path;
    @NotNull
    private final WcLocation location;
    private final boolean versioned;
    @Nullable
    private final SvnUrl url;
    @Nullable
    private final ConflictResolver2 repository;
    @NotNull
    private final RepoPath2 repoPath;

    public Status2(@NotNull final Path path, @NotNull final WcLocation location, final boolean versioned,
                   @Nullable final SvnUrl url, @Nullable final ConflictResolver2 repository,
                   @NotNull final RepoPath2 repoPath) {
        this.path = path;
        this.location = location;
        this.versioned = versioned;
        this.url = url;
        this.repository = repository;
        this.repoPath = repoPath;
    }

    /**
     * The status of a root that could not be scanned: unversioned, with no URL or repository.
     */
    @NotNull
    public static Status2 statusOf(@NotNull final Path path, @NotNull final FileKey key, @NotNull final RepoPath2 repoPath) {
        Preconditions.check(key.equals(repoPath.getPath()));
        return new Status2(path, WcLocation.create(path, ""), false, null, null, repoPath);
    }

    /**
     * Whether a directory is in conflict, as a tree-conflict victim or by its own state.
     */
    public static boolean isConflicting(@NotNull final DirectoryNode node) {
        return node.hasTreeConflict() || node.getKind() == SvnNodeKind.CONFLICT;
    }

    /**
     * The root's directory on disk.
     */
    @NotNull
    public Path getPath() {
        return path;
    }

    /**
     * The root's path within its model.
     */
    @NotNull
    public FileKey getKey() {
        return repoPath.getPath();
    }

    public boolean isVersioned() {
        return versioned;
    }

    /**
     * The URL the root is checked out from; null when it is not versioned.
     */
    @Nullable
    public SvnUrl getUrl() {
        return url;
    }

    /**
     * The root URL of the repository; null when it is not known.
     */
    @Nullable
    public SvnUrl getRepositoryUrl() {
        return repository != null ? repository.getRootUrl() : null;
    }

    /**
     * The repository (root URL and UUID) the root belongs to; null when it is not known.
     */
    @Nullable
    public ConflictResolver2 getResolver() {
        return repository;
    }

    /**
     * The repository path of an item given by its path below this root.
     */
    @NotNull
    public RepoPath2 toRepoPath(@NotNull final FileKey relativePath) {
        return RepoPath2.append(repoPath, relativePath);
    }

    @Override
    public String toString() {
        return location + (versioned ? " [" + url + "]" : " [unversioned]");
    }
}
