package talvatra;

import java.util.List;

import org.eclipse.swt.dnd.DragSource;
import org.eclipse.swt.widgets.Table;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Accepts drops of items onto a table.
 */
public interface DropTarget {
    /** Whether a drop onto the column of the table is allowed. */
    boolean allowsDrop(Table table, int column);

    /** What dropping the items with the operation results in. */
    @NotNull
    DropResult resolveDropOperation(List items, int operation);

    /** The drag source whose drags stay local to this target; null for any. */
    @Nullable
    DragSource getDropSource();
}
