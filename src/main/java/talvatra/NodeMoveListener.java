package talvatra;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * A {@link TreeMoveListener} for trees whose rows are {@link Node}s, told in the rows' own terms: a
 * placeholder row cannot be moved, and a drop is checked against the row under the pointer.
 */
interface NodeMoveListener extends TreeMoveListener {
    boolean isPlaceholder(@NotNull Node node);

    boolean canDrop(@NotNull Node mouseOverNode, @NotNull Node source, int locationOffset);

    void moveNode(@NotNull Node node, @NotNull Node targetNode, int offset);

    void checkMove(@NotNull List source, @NotNull Node targetNode, int offset);

    @Override
    default boolean isMovable(@NotNull final TreeNode3 src) {
        return !isPlaceholder((Node) src);
    }

    @Override
    default boolean canMove(@NotNull final TreeNode3 src, @NotNull final TreeNode3 trg, final int position) {
        return canDrop((Node) trg, (Node) src, position);
    }

    @Override
    default void move(@NotNull final TreeNode3 src, @NotNull final TreeNode3 trg, final int position) {
        moveNode((Node) src, (Node) trg, position);
    }

    @Override
    default void moveAll(@NotNull final List<Object> sources, @NotNull final TreeNode3 parent, final int position) {
        checkMove(sources, (Node) parent, position);
    }
}
