package talvatra;

import java.util.Collection;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Visits the directories of a working copy model tree, each with its files and subdirectories.
 */
@FunctionalInterface
public interface TreeVisitor {
    Logger2 LOG = LoggerFactory.getLogger("talvatra.tree");

    /**
     * Returns false to skip the subtree below the directory.
     */
    boolean visit(@NotNull DirectoryNode directory, @NotNull Collection<FileNode2> files, @NotNull Collection<DirectoryNode> subdirectories, @Nullable DirectoryNode parent);
}
