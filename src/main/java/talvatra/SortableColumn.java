package talvatra;

import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.TableItem;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A sortable table column that shows an icon in front of each row's text; the column draws both.
 */
public abstract class SortableColumn extends PathNodeRenderer<Object> {
    private static final int MARGIN = 4;

    /**
     * @param title the column's id and header title
     */
    protected SortableColumn(@Nullable final String title) {
        super(title);
    }

    /**
     * The icon shown in front of the row's text, or null for none.
     */
    @Nullable
    public abstract Glyph getGlyph(@NotNull Object row);

    /**
     * The text is drawn by paint, after the icon.
     */
    @Override
    public void fillItem(@NotNull final TableItem item, final int columnIndex, @Nullable final Object row) {
        item.setText(columnIndex, "");
    }

    @Override
    public void measure(@NotNull final Event event, @Nullable final Object row) {
        if (row == null) {
            return;
        }
        final Glyph glyph = getGlyph(row);
        final String text = getText(row);
        final Point extent = event.gc.textExtent(text != null ? text : "");
        final int iconWidth = glyph != null ? glyph.getWidth() + MARGIN : 0;
        final int iconHeight = glyph != null ? glyph.getHeight() : 0;
        event.width = Math.max(event.width, MARGIN + iconWidth + extent.x + MARGIN);
        event.height = Math.max(event.height, Math.max(iconHeight, extent.y));
    }

    @Override
    public void paint(@NotNull final Event event, @Nullable final Object row) {
        if (row == null) {
            return;
        }
        final Rectangle cell = ((TableItem) event.item).getBounds(event.index);
        int x = cell.x + MARGIN;
        final Glyph glyph = getGlyph(row);
        if (glyph != null) {
            glyph.draw(x, cell.y, cell.height, event.gc);
            x += glyph.getWidth() + MARGIN;
        }
        final String text = getText(row);
        if (text != null) {
            final Point extent = event.gc.textExtent(text);
            event.gc.drawText(text, x, cell.y + (cell.height - extent.y) / 2, true);
        }
    }
}
