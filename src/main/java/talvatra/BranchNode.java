package talvatra;

import org.jetbrains.annotations.NotNull;

/**
 * A branch as the source of a log: where and since which revision it is read, the id of the
 * target it belongs to, and whether it is the root branch of that target.
 */
public final class BranchNode {
    @NotNull
    private final PathRevision location;
    @NotNull
    private final String targetId;
    private final boolean root;

    public BranchNode(@NotNull final PathRevision location, @NotNull final String targetId, final boolean root) {
        this.location = location;
        this.targetId = targetId;
        this.root = root;
    }

    @NotNull
    public PathRevision getLocation() {
        return location;
    }

    @NotNull
    public String getTargetId() {
        return targetId;
    }

    public boolean isRoot() {
        return root;
    }
}
