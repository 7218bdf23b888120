package talvatra;

import org.eclipse.swt.graphics.Point;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Table column whose cells hold links: the table shows a hand cursor over them and opens them on
 * click.
 */
interface HoverColumn {

    /**
     * Returns the link under the point, relative to the cell's top-left corner, or null if none.
     * A String link goes to the table's click handler.
     */
    @Nullable
    Object getLinkAt(@NotNull Object row, @NotNull Point point);
}
