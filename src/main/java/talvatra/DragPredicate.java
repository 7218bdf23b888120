package talvatra;

import org.jetbrains.annotations.NotNull;

/**
 * Decides whether a tree node may be dragged.
 */
@FunctionalInterface
public interface DragPredicate {
    boolean canBeDragged(@NotNull TreeNode3 node);
}
