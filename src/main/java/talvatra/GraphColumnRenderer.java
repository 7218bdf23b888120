package talvatra;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The graph column of the revision graph table: the painter draws each row's part of the graph in
 * the colours of the current style, e.g. the default one or the one that highlights a branch.
 */
public final class GraphColumnRenderer extends LabelProvider<Object> {
    /**
     * Writes the tooltip of a row, given the row's text.
     */
    @FunctionalInterface
    public interface TooltipWriter {
        void write(@Nullable Object row, @NotNull String text, @NotNull StyledText2 tooltip);
    }

    @NotNull
    private final RevisionNodePainter painter;
    @NotNull
    private final TooltipWriter tooltipWriter;
    @Nullable
    private GraphStyle colors;
    private boolean filterActive;

    public GraphColumnRenderer(@NotNull final RevisionGraph graph, @NotNull final RevisionNodePainter painter, @NotNull final GraphDefaults defaults,
                               @NotNull final TooltipWriter tooltipWriter) {
        super("Graph");
        this.painter = painter;
        this.tooltipWriter = tooltipWriter;
    }

    /**
     * The style the graph is drawn in.
     */
    @Nullable
    public GraphStyle getColors() {
        return colors;
    }

    public void setState(@NotNull final GraphStyle colors) {
        this.colors = colors;
    }

    /**
     * While a filter hides rows, the graph's lines do not join up, so it is drawn disabled.
     */
    public void setFilterActive(final boolean filterActive) {
        this.filterActive = filterActive;
    }

    @Override
    protected boolean isSortable() {
        return false;
    }

    @NotNull
    @Override
    public String getText(@Nullable final Object row) {
        return row instanceof TableRow ? ((TableRow) row).getText() : "";
    }

    @Override
    public void fillItem(@NotNull final org.eclipse.swt.widgets.TableItem item, final int columnIndex, @Nullable final Object row) {
        // The graph is painted, not shown as the item's text.
    }

    @Override
    public void fillTooltip(@Nullable final Object row, final int x, @NotNull final StyledText2 text) {
        tooltipWriter.write(row, getText(row), text);
    }

    /**
     * The width of the row's part of the graph in a row of the height.
     */
    public int getCellWidth(@NotNull final Object row, final int height, @NotNull final GC gc) {
        return painter.getWidth(row, height, gc);
    }

    @Override
    public void measure(@NotNull final Event event, @Nullable final Object row) {
        if (row != null) {
            event.width = getCellWidth(row, event.height, event.gc);
        }
    }

    @Override
    public void paint(@NotNull final Event event, @Nullable final Object row) {
        if (row != null && colors != null) {
            painter.paint(row, event.gc, event.x, event.y, event.height, colors, (event.detail & SWT.SELECTED) != 0, !filterActive);
        }
    }

    /**
     * Paints the row's part of the graph onto a fresh image, over the background colour, e.g. for
     * an export.
     */
    public void paintBackground(@NotNull final Object row, final int height, @NotNull final GC gc, @NotNull final Color foreground,
                                @NotNull final Color background, @NotNull final Display display) {
        final int width = getCellWidth(row, height, gc);
        gc.setBackground(background);
        gc.fillRectangle(0, 0, width, height);
        gc.setForeground(foreground);
        if (colors != null) {
            painter.paint(row, gc, 0, 0, height, colors, false, !filterActive);
        }
    }
}
