package talvatra;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Accepts items dropped onto a tree.
 */
public interface DropReceiver {
    /**
     * Whether the items may be dropped here.
     */
    boolean canDrop(@NotNull List items);

    void drop(@NotNull List items);
}
