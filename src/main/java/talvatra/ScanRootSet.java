package talvatra;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The versioned directories of one working copy in a model, below its root directory and not in
 * nested working copies; the directories a remote state query can start from.
 */
final class ScanRootSet {
    @NotNull
    private final DirectoryNode root;
    @NotNull
    private final Map<FileKey, DirectoryNode> directories;

    private ScanRootSet(@NotNull DirectoryNode root, @NotNull Map<FileKey, DirectoryNode> directories) {
        this.root = root;
        this.directories = directories;
    }

    /**
     * The set of the working copy whose root is the directory; null when the directory has no
     * repository URL.
     */
    @Nullable
    public static ScanRootSet of(@NotNull WorkingCopyModel model, @NotNull DirectoryNode directory) {
        if (directory.getUrl() == null) {
            return null;
        }
        final Map<FileKey, DirectoryNode> directories = new LinkedHashMap<>();
        model.visitModels(directory.getKey(), (node, files, subdirectories, parent) -> {
            // nested working copies and unversioned directories are pruned
            if (node.getContext() != directory.getContext() || node.getUrl() == null) {
                return false;
            }
            directories.put(node.getKey().relativizeOrThrow(directory.getKey()), node);
            return true;
        });
        return new ScanRootSet(directory, directories);
    }

    @NotNull
    public DirectoryNode getRoot() {
        return root;
    }

    /**
     * The directories, relative to the root.
     */
    @NotNull
    public Set<FileKey> getPaths() {
        return Collections.unmodifiableSet(directories.keySet());
    }

    /**
     * The directory at the path relative to the root, null if it is not in the set.
     */
    @Nullable
    public DirectoryNode getDirectory(@NotNull FileKey path) {
        return directories.get(path);
    }

    /**
     * Whether the path, relative to the root, is one of the directories or lies directly in one.
     */
    public boolean covers(@NotNull FileKey path) {
        if (directories.containsKey(path)) {
            return true;
        }
        final FileKey parent = path.getParent();
        return parent != null && directories.containsKey(parent);
    }
}
