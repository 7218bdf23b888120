package talvatra;

import org.jetbrains.annotations.NotNull;

/**
 * The repository browser's handle on the tree that shows its nodes, given to the jobs that load
 * nodes into it.
 */
public final class SelectionTracker {
    @NotNull
    private final ItemTable view;

    SelectionTracker(@NotNull final ItemTable view) {
        this.view = view;
    }

    /** The tree that shows the browser's nodes. */
    @NotNull
    public ItemTable getView() {
        return view;
    }
}
