package talvatra;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The entries below a root, looked up by path.
 */
public interface ChildIndex {
    /**
     * The entry at the path, or null when the index has none there.
     */
    @Nullable
    Object lookup(@NotNull RepoPath2 path);
}
