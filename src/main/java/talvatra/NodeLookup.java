package talvatra;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Finds nodes: directories in a working-copy model's tree, node kinds in the repository.
 */
final class NodeLookup {
    private NodeLookup() {
    }

    /**
     * Walks the model's tree from the history's current directory down to the path; the caller
     * holds the model's refresh lock.
     *
     * @param descendIntoRoots whether the walk may go on below nested working-copy roots
     * @param exact            whether only the directory at the path itself is returned; otherwise
     *                         the deepest directory found on the way is
     */
    @Nullable
    public static VcsDirectory findDirectory(@NotNull final FileKey path, final boolean descendIntoRoots,
                                             final boolean exact, @NotNull final DirectoryHistory history,
                                             @NotNull final WorkingCopyModel model) {
        model.assertLockHeld();
        final VcsDirectory top = history.getCurrent();
        final FileKey relative = path.relativize(top.getRevision());
        if (relative == null) {
            return null;
        }
        VcsDirectory dir = top;
        for (final String name : relative.getSegments()) {
            final VcsDirectory child = dir != top && dir.isCurrent() && !descendIntoRoots ? null : dir.findSubdirectory(name);
            if (child == null) {
                return exact ? null : dir;
            }
            dir = child;
        }
        return dir;
    }

    /**
     * The kind of the node at the url in the latest revision; NONE when nothing is there.
     */
    @NotNull
    public static NodeInfo lookup(@NotNull final RepositoryAccess repository, @NotNull final SvnUrl url) {
        return repository.getInfo(url, null);
    }
}
