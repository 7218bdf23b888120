package talvatra;

import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * The items a drag from a table carries; NONE vetoes the drag.
 */
public final class DragData {

    public static final DragData NONE = new DragData(Collections.emptyList());

    @NotNull
    private final List items;

    private DragData(@NotNull final List items) {
        this.items = items;
    }

    @NotNull
    public static DragData of(@NotNull final List items) {
        return items.isEmpty() ? NONE : new DragData(Collections.unmodifiableList(items));
    }

    /**
     * The dragged items; empty for NONE.
     */
    @NotNull
    public List getItems() {
        return items;
    }
}
