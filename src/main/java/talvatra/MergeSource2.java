package talvatra;

import org.jetbrains.annotations.NotNull;

/**
 * Where a change that a merge brought into a file came from.
 */
public final class MergeSource2 {
    @NotNull
    private final ReposLocation location;

    public MergeSource2(@NotNull final ReposLocation location) {
        this.location = location;
    }

    @NotNull
    public ReposLocation getLocation() {
        return location;
    }

    @Override
    public String toString() {
        return String.valueOf(location);
    }
}
