package talvatra;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The working copies registered with a repository root, for finding the one that holds a path.
 */
public interface WorkingCopyRegistry {
    /**
     * The model of the working copy holding the path; null when no registered one does.
     */
    @Nullable
    WorkingCopyModel find(@NotNull RepoPath2 path);

    /**
     * The root paths (RepoPath2) of all registered working copies.
     */
    @NotNull
    List getRoots();
}
