package talvatra;

import java.util.Map;

import org.jetbrains.annotations.NotNull;

/**
 * The mergeinfo a revision added and removed, each by path.
 */
public final class MergeInfoResult {

    private final Map added;
    private final Map removed;

    public MergeInfoResult(@NotNull final Map added, @NotNull final Map removed) {
        this.added = added;
        this.removed = removed;
    }

    @NotNull
    public Map getAdded() {
        return added;
    }

    @NotNull
    public Map getRemoved() {
        return removed;
    }
}
