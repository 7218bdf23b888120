package talvatra;

import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.TableItem;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A table column that draws, for each row, an optional glyph followed by the row's text, and
 * sorts its rows with {@link #compare(Object, Object, boolean)}.
 */
abstract class AutoColumn extends LabelProvider<Object> {
    private static final int GAP = 4;

    protected AutoColumn(@Nullable final String id) {
        super(id);
    }

    /** The glyph drawn before the text; none by default. */
    @Nullable
    public Glyph getIcon(@NotNull final Object row) {
        return null;
    }

    /**
     * Orders two rows of the column.
     *
     * @param reverse whether the column is sorted in descending order
     */
    public abstract int compare(@NotNull Object first, @NotNull Object second, boolean reverse);

    /** The column draws the text itself, after the glyph, so the item holds none. */
    @Override
    public void fillItem(@NotNull final TableItem item, final int columnIndex, @Nullable final Object row) {
        item.setText(columnIndex, "");
    }

    @Override
    public void measure(@NotNull final Event event, @Nullable final Object row) {
        if (row == null) {
            return;
        }
        final Glyph glyph = getIcon(row);
        final Point extent = event.gc.textExtent(getText(row));
        event.width = (glyph != null ? glyph.getWidth() + GAP : 0) + extent.x;
        event.height = Math.max(event.height, Math.max(extent.y, glyph != null ? glyph.getHeight() : 0));
    }

    @Override
    public void paint(@NotNull final Event event, @Nullable final Object row) {
        if (row == null) {
            return;
        }
        int x = event.x;
        final Glyph glyph = getIcon(row);
        if (glyph != null) {
            glyph.draw(x, event.y, event.height, event.gc);
            x += glyph.getWidth() + GAP;
        }
        final String text = getText(row);
        final Point extent = event.gc.textExtent(text);
        event.gc.drawText(text, x, event.y + (event.height - extent.y) / 2, true);
    }
}
