package talvatra;

import java.util.List;

import org.eclipse.swt.dnd.DragSourceAdapter;
import org.eclipse.swt.dnd.DragSourceEvent;
import org.eclipse.swt.dnd.Transfer;
import org.jetbrains.annotations.NotNull;

/**
 * Drag source for a table; as with TreeDragSource, the dragged object travels through
 * DragClipboard, not through the SWT transfer data.
 */
public final class TableKeyAction extends DragSourceAdapter {
    private final TableWrapper table;
    private final DragDataSelector provider;

    /**
     * Lets the selected rows of the table be dragged; the handler maps them to the dragged object.
     */
    public static void install(@NotNull final TableWrapper table, final int operations, @NotNull final DragDataSelector handler) {
        table.enableDrag(operations, new Transfer[] {LocalObjectTransfer.getInstance()}, new TableKeyAction(table, handler));
    }

    private TableKeyAction(@NotNull final TableWrapper table, @NotNull final DragDataSelector provider) {
        this.table = table;
        this.provider = provider;
    }

    @Override
    public void dragStart(final DragSourceEvent event) {
        final List rows = table.getSelectedRows();
        final Object dragData = rows.isEmpty() ? null : provider.select(rows);
        // A null from the selector means the rows are not draggable, so the drag is vetoed.
        if (dragData == null) {
            event.doit = false;
            return;
        }
        DragClipboard.setData(dragData);
    }

    @Override
    public void dragFinished(final DragSourceEvent event) {
        DragClipboard.clear();
    }

    @Override
    public void dragSetData(final DragSourceEvent event) {
        if (!LocalObjectTransfer.getInstance().isSupportedType(event.dataType)) {
            event.doit = false;
            return;
        }
        // Only a marker; receivers take the real object from DragClipboard.
        event.data = new String[] {TableKeyAction.class.getName()};
    }
}
