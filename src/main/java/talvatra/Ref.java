package talvatra;

import java.util.concurrent.atomic.AtomicReference;

import org.jetbrains.annotations.NotNull;

/**
 * A node of the revision graph as placed in a row; its layer index is assigned when the graph is
 * laid out.
 */
public final class Ref {
    private final Object node;
    private final AtomicReference<Integer> index = new AtomicReference<>();

    public Ref(@NotNull final Object node) {
        this.node = node;
    }

    @NotNull
    public Object getNode() {
        return node;
    }

    /**
     * The layer the node is drawn in; holds null until the layout sets it.
     */
    @NotNull
    public AtomicReference<Integer> getIndex() {
        return index;
    }
}
