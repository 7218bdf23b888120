package talvatra;

import java.util.List;

import org.eclipse.swt.widgets.Table;
import org.jetbrains.annotations.NotNull;

/**
 * Decides whether and what a table drag carries, and supplies the data for the drop target.
 */
public interface TableDragSource {

    /**
     * Whether a drag may start in the given column.
     */
    boolean acceptsColumn(Table table, int columnIndex);

    /**
     * The data of a drag of the given rows; DragData.NONE vetoes the drag.
     */
    @NotNull
    DragData createDragData(List rows, int columnIndex);

    DragDataProvider getDataProvider();
}
