package talvatra;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A file or directory of a working-copy model, as the last scan found it.
 */
public interface FileNode {
    /**
     * The path below the working-copy root.
     */
    @NotNull
    FileKey getKey();

    @NotNull
    RepoPath2 getRepoPath();

    @NotNull
    String getName();

    boolean isFile();

    /**
     * The directory holding the node; null for the working-copy root.
     */
    @Nullable
    DirectoryNode getParentNode();

    @Nullable
    Status2 getStatus();

    /**
     * The state the repository reports for the node, null while unknown.
     */
    @Nullable
    StateValue getState();

    @Nullable
    SvnUrl getUrl();

    @Nullable
    Long getRevision();

    /**
     * The working copy the node belongs to.
     */
    @NotNull
    WorkingCopyModel getModel();

    /**
     * Where the node lies in its repository, as a file or directory location.
     */
    @NotNull
    default ReposLocation getLocation() {
        return ReposLocation.of(getRepoPath(), !isFile());
    }

    /**
     * The properties the node inherits from its parents in the repository; null where the scan
     * did not read them.
     */
    @Nullable
    default InheritedProps getInheritedProperties() {
        return null;
    }
}
