package talvatra;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The label of a branch or tag created at a node of the revision graph, with the revision from
 * which on its location is marked, if any.
 */
public final class DeadRevisionLabel implements BranchLabel {
    @NotNull
    private final LocationInfo location;
    @NotNull
    private final NodeIdRevision revision;
    @Nullable
    private final Long deadMarker;

    public DeadRevisionLabel(@NotNull final LocationInfo location, @NotNull final NodeIdRevision revision, @Nullable final Long deadMarker) {
        this.location = location;
        this.revision = revision;
        this.deadMarker = deadMarker;
    }

    @Override
    @NotNull
    public String getLabel() {
        return LocationInfo.summarize(location);
    }

    @Override
    @NotNull
    public LocationInfo getNode() {
        return location;
    }

    @NotNull
    public NodeIdRevision getRevision() {
        return revision;
    }

    /**
     * The revision marking the label's location, or null if none does.
     */
    @Nullable
    public Long getDeadMarker() {
        return deadMarker;
    }
}
