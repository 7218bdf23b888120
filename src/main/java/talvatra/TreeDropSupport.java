package talvatra;

import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.DropTargetAdapter;
import org.eclipse.swt.dnd.DropTargetEvent;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Lets the nodes of a tree be rearranged by dragging them within the tree: the dragged node comes
 * from {@link DragClipboard}, and the listener decides and does the move.
 */
public final class TreeDropSupport {
    private TreeDropSupport() {
    }

    public static void install(@NotNull final SelectableTree tree, @NotNull final TreeMoveListener listener) {
        tree.addDropTarget(DND.DROP_MOVE, new Transfer[] {LocalObjectTransfer.getInstance()}, new DropTargetAdapter() {
            @Override
            public void dragEnter(final DropTargetEvent event) {
                listener.onDragStart();
                update(event);
            }

            @Override
            public void dragOver(final DropTargetEvent event) {
                update(event);
            }

            @Override
            public void dragOperationChanged(final DropTargetEvent event) {
                update(event);
            }

            @Override
            public void dragLeave(final DropTargetEvent event) {
                listener.onDragEnd();
            }

            @Override
            public void drop(final DropTargetEvent event) {
                final Target target = findTarget(tree, event);
                final Object source = DragClipboard.getData();
                if (target != null && source instanceof TreeNode3 node && listener.canMove(node, target.node, target.position)) {
                    listener.move(node, target.node, target.position);
                }
                listener.onDragEnd();
            }

            private void update(@NotNull final DropTargetEvent event) {
                final Target target = findTarget(tree, event);
                final Object source = DragClipboard.getData();
                final boolean allowed = target != null && source instanceof TreeNode3 node && node != target.node
                                        && listener.isMovable(node) && listener.canMove(node, target.node, target.position);
                event.detail = allowed ? DND.DROP_MOVE : DND.DROP_NONE;
                event.feedback = DND.FEEDBACK_SCROLL | DND.FEEDBACK_EXPAND
                                 | (target == null ? DND.FEEDBACK_NONE
                                    : target.position < 0 ? DND.FEEDBACK_INSERT_BEFORE
                                    : target.position > 0 ? DND.FEEDBACK_INSERT_AFTER : DND.FEEDBACK_SELECT);
            }
        });
    }

    /**
     * The node under the pointer and where the pointer is on its row: -1 in the upper quarter
     * (before the node), 1 in the lower quarter (after it), 0 in between (onto it).
     */
    @Nullable
    private static Target findTarget(@NotNull final SelectableTree tree, @NotNull final DropTargetEvent event) {
        final Point point = tree.getControl().toControl(event.x, event.y);
        final HitResult hit = tree.findItemAt(point);
        if (hit == null || !(hit.first instanceof TreeNode3 node) || !(hit.second instanceof Rectangle bounds)) {
            return null;
        }
        final int offset = point.y - bounds.y;
        final int position = offset < bounds.height / 4 ? -1 : offset >= bounds.height - bounds.height / 4 ? 1 : 0;
        return new Target(node, position);
    }

    private record Target(@NotNull TreeNode3 node, int position) {
    }
}
