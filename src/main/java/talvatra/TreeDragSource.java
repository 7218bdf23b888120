/*
 * Drag source for a tree that starts a drag only when exactly one node is selected and the
 * selector returns data for it. The data itself stays in DragClipboard for the whole drag, while
 * the SWT transfer carries only this class's name. The view's drag-active flag is set when the
 * drag starts and is cleared when it finishes, together with the clipboard.
 */
package talvatra;

import java.util.List;

import org.eclipse.swt.dnd.DragSourceAdapter;
import org.eclipse.swt.dnd.DragSourceEvent;
import org.eclipse.swt.dnd.Transfer;
import org.jetbrains.annotations.NotNull;

public final class TreeDragSource extends DragSourceAdapter {
    private final SelectableTree view;
    private final DragDataSelector provider;
    
    public static void attach(@NotNull final SelectableTree view, final int operations, @NotNull final DragPredicate p) {
        attach(view, operations, new DragPredicateAdapter(p));
    }
    
    public static void attach(@NotNull final SelectableTree view, final int operations, final DragDataSelector handler) {
        view.addDragSource(operations, new Transfer[] { LocalObjectTransfer.getInstance() }, new TreeDragSource(view, handler));
    }
    
    private TreeDragSource(@NotNull final SelectableTree view, @NotNull final DragDataSelector provider) {
        super();
        this.view = view;
        this.provider = provider;
    }
    
    public void dragStart(final DragSourceEvent event) {
        // The view's selection is refreshed before it is read; zero or several selected nodes
        // cancel the drag.
        this.view.refreshSelection();
        final List<TreeNode3> selected = this.view.getSelectedNodes();
        if (selected.size() != 1) {
            event.doit = false;
            return;
        }
        final TreeNode3 src = selected.get(0);
        final Object dragData = this.provider.select(src);
        if (dragData == null) {
            event.doit = false;
            return;
        }
        this.setDragging(true);
        DragClipboard.setData(dragData);
    }
    
    public void dragFinished(final DragSourceEvent event) {
        this.setDragging(false);
        DragClipboard.clear();
    }
    
    public void dragSetData(final DragSourceEvent event) {
        if (!LocalObjectTransfer.getInstance().isSupportedType(event.dataType)) {
            event.doit = false;
            return;
        }
        // Only the class name is sent; a drop target reads the actual object from DragClipboard.
        event.data = new String[] { TreeDragSource.class.getName() };
    }
    
    private void setDragging(final boolean dragging) {
        this.view.setDragActive(dragging);
    }
}
