package talvatra;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.jetbrains.annotations.NotNull;

/**
 * Listener of a virtual table that fills items on demand, draws the cells through their columns
 * and tells the table's redraw listeners about selection changes.
 */
final class TableEventHandler implements Listener {

    @NotNull
    private final TableWrapper table;

    /**
     * @param measurePaint whether the table also sends its Paint events here (Windows); they need
     *                     no handling beyond the item events
     */
    TableEventHandler(@NotNull TableWrapper table, boolean measurePaint) {
        this.table = table;
    }

    @Override
    public void handleEvent(Event event) {
        switch (event.type) {
            case SWT.SetData -> table.fillItem(event);
            case SWT.EraseItem -> table.onEraseCell(event);
            case SWT.MeasureItem -> table.onMeasureCell(event);
            case SWT.PaintItem -> table.onCellEvent(event);
            case SWT.Selection -> table.runRedrawListeners();
            default -> {
            }
        }
    }
}
