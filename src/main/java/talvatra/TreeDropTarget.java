/*
 * Drop target that hands whatever DragClipboard holds to a DropReceiver as a list, wrapping a
 * single object in a one-element list. Each enter, over and operation-change event recomputes the
 * event's detail from the receiver's canDrop answer. The view's drop-active flag is on from
 * dragEnter until dragLeave or drop.
 */
package talvatra;

import java.util.Collections;
import java.util.List;

import org.eclipse.swt.dnd.DropTargetAdapter;
import org.eclipse.swt.dnd.DropTargetEvent;
import org.eclipse.swt.dnd.Transfer;
import org.jetbrains.annotations.NotNull;

public final class TreeDropTarget extends DropTargetAdapter {
    private final SelectableTree view;
    private final DropReceiver handler;
    
    public static void attach(@NotNull final SelectableTree view, @NotNull final DropReceiver handler) {
        final int operation = 3 | 0x10;
        view.addDropTarget(operation, new Transfer[] { LocalObjectTransfer.getInstance() }, new TreeDropTarget(view, handler));
    }
    
    private TreeDropTarget(@NotNull final SelectableTree view, @NotNull final DropReceiver handler) {
        super();
        this.view = view;
        this.handler = handler;
    }
    
    @Override
    public void dragEnter(final DropTargetEvent event) {
        this.setHover(true);
        this.updateDetail(event);
    }
    
    public void dragOperationChanged(final DropTargetEvent event) {
        this.updateDetail(event);
    }
    
    @Override
    public void dragOver(final DropTargetEvent event) {
        this.updateDetail(event);
    }
    
    @Override
    public void drop(final DropTargetEvent event) {
        // When the clipboard is null nothing is dropped, but the hover flag is still cleared; the
        // receiver runs before the flag is cleared.
        final Object clip = DragClipboard.getData();
        if (clip instanceof List) {
            this.handler.drop((List)clip);
        }
        else if (clip != null) {
            this.handler.drop(Collections.singletonList(clip));
        }
        this.setHover(false);
    }
    
    public void dragLeave(final DropTargetEvent event) {
        this.setHover(false);
    }
    
    private void updateDetail(@NotNull final DropTargetEvent event) {
        // Recomputed on every event because the item under the pointer can change; an allowed drop
        // gets the nonzero value and a refused one gets 0.
        event.detail = (this.isDropAllowed(event) ? 2 : 0);
    }
    
    private boolean isDropAllowed(@NotNull final DropTargetEvent event) {
        // With no item under the pointer, or an empty DragClipboard, the drop is refused before
        // the receiver is asked.
        if (event.item == null) {
            return false;
        }
        final Object clip = DragClipboard.getData();
        if (clip == null) {
            return false;
        }
        List data;
        if (clip instanceof List) {
            data = (List)clip;
        }
        else {
            data = Collections.singletonList(clip);
        }
        return this.handler.canDrop(data);
    }
    
    private void setHover(final boolean hover) {
        this.view.setDropActive(hover);
    }
}
