package talvatra;

import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.DropTargetAdapter;
import org.eclipse.swt.dnd.DropTargetEvent;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.TreeItem;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Base of the drop targets of a tree: the dragged object comes from {@link DragClipboard}, the
 * target is the node under the pointer, and a drop in the middle of a row may go into the node
 * (as a child) while a drop at its upper or lower edge goes next to it.
 */
abstract class DropTargetBase extends DropTargetAdapter {
    @NotNull
    private final SelectableTree view;

    protected DropTargetBase(@NotNull final SelectableTree view) {
        this.view = view;
    }

    /** Whether the source may be dropped on the target node. */
    protected abstract boolean canDrop(TreeNode3 target, Object source, boolean allowChild, DropTargetEvent event);

    /** Drops the source on the target node, at the location in the tree. */
    protected abstract void performDrop(TreeNode3 target, Object source, Point location, boolean allowChild, DropTargetEvent event);

    /** Makes the tree accept drops of moved or copied objects. */
    public void install() {
        view.addDropTarget(DND.DROP_MOVE | DND.DROP_COPY, new Transfer[] {LocalObjectTransfer.getInstance()}, this);
    }

    @Override
    public void dragEnter(final DropTargetEvent event) {
        view.setDropActive(true);
        updateDetail(event);
    }

    @Override
    public void dragOver(final DropTargetEvent event) {
        updateDetail(event);
    }

    @Override
    public void dragOperationChanged(final DropTargetEvent event) {
        updateDetail(event);
    }

    @Override
    public void dragLeave(final DropTargetEvent event) {
        view.setDropActive(false);
    }

    @Override
    public void drop(final DropTargetEvent event) {
        view.setDropActive(false);
        final TreeNode3 target = getTarget(event);
        final Object source = DragClipboard.getData();
        if (target == null || source == null) {
            return;
        }
        final boolean allowChild = isInside(event);
        if (canDrop(target, source, allowChild, event)) {
            performDrop(target, source, view.getControl().toControl(event.x, event.y), allowChild, event);
        }
    }

    private void updateDetail(@NotNull final DropTargetEvent event) {
        final TreeNode3 target = getTarget(event);
        final Object source = DragClipboard.getData();
        final boolean allowChild = isInside(event);
        if (target == null || source == null || !canDrop(target, source, allowChild, event)) {
            event.detail = DND.DROP_NONE;
            return;
        }
        event.feedback = DND.FEEDBACK_SCROLL | DND.FEEDBACK_EXPAND | (allowChild ? DND.FEEDBACK_SELECT : DND.FEEDBACK_INSERT_AFTER);
        if (event.detail == DND.DROP_NONE) {
            event.detail = DND.DROP_MOVE;
        }
    }

    @Nullable
    private static TreeNode3 getTarget(@NotNull final DropTargetEvent event) {
        return event.item instanceof TreeItem item && item.getData() instanceof TreeNode3 node ? node : null;
    }

    /** Whether the pointer is in the middle third of the row, not at its upper or lower edge. */
    private boolean isInside(@NotNull final DropTargetEvent event) {
        if (!(event.item instanceof TreeItem item)) {
            return false;
        }
        final Rectangle bounds = item.getBounds();
        final int y = view.getControl().toControl(event.x, event.y).y;
        return y >= bounds.y + bounds.height / 3 && y < bounds.y + bounds.height * 2 / 3;
    }
}
