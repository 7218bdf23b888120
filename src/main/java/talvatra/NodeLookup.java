package talvatra;

import org.apache.subversion.javahl.ClientException;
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
     * The loaded directory node at the path in the tree below the root, or null when the path lies
     * outside the root, is a file's or a node on the way is not loaded yet.
     */
    @Nullable
    public static SvnNode find(@NotNull final SvnNode root, @NotNull final FileKey path) {
        if (!root.getPath().isAncestorOrSelfOf(path)) {
            return null;
        }
        SvnNode node = root;
        while (!node.getPath().equals(path)) {
            SvnNode next = null;
            for (final Object child : node.getDirectories()) {
                if (((SvnNode) child).getPath().isAncestorOrSelfOf(path)) {
                    next = (SvnNode) child;
                    break;
                }
            }
            if (next == null) {
                return null;
            }
            node = next;
        }
        return node;
    }

    /**
     * The loaded child of the node with the name, or null.
     */
    @Nullable
    public static SvnNode findChild(@NotNull final SvnNode node, @NotNull final String name) {
        for (final Object child : node.getChildren()) {
            if (((SvnNode) child).getName().equals(name)) {
                return (SvnNode) child;
            }
        }
        return null;
    }

    /**
     * The kind of the node at the url in the latest revision; NONE when nothing is there.
     */
    @NotNull
    public static NodeInfo lookup(@NotNull final RepositoryAccess repository, @NotNull final SvnUrl url) throws ClientException {
        return repository.getInfo(url, null);
    }
}
