package talvatra;

import org.jetbrains.annotations.NotNull;

/**
 * The local state of a working copy entry as far as changes go: whether it holds changes that a
 * commit or revert would deal with.
 */
public final class LocalChanges {
    @NotNull
    private final ItemState state;

    LocalChanges(@NotNull ItemState state) {
        this.state = state;
    }

    /**
     * Whether the entry is changed, added, removed, missing, replaced or in conflict.
     */
    public boolean hasChanges() {
        return switch (state) {
            case unchanged, ignored, unversioned, remote, phantom, inaccessible -> false;
            default -> true;
        };
    }
}
