package talvatra;

import org.jetbrains.annotations.NotNull;

/**
 * A node of the repository browser's tree: a directory or a file of the repository.
 */
public interface RepositoryNode {
    /**
     * The node's path in the repository.
     */
    @NotNull
    FileKey getPath();
}
