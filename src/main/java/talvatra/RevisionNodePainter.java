package talvatra;

import org.eclipse.swt.graphics.GC;
import org.jetbrains.annotations.NotNull;

/**
 * Paints a row's part of the revision graph: the row's line of history with the row's revision
 * as a dot on it, bordered while the row is selected.
 */
public final class RevisionNodePainter {
    @NotNull
    private final GraphColors2 colors;

    /**
     * @param graph  the graph whose rows are painted
     * @param lookup the theme colours (the style given to paint decides the line colours)
     */
    public RevisionNodePainter(@NotNull final RevisionGraph graph, @NotNull final GraphColors2 colors, @NotNull final ColorLookup lookup) {
        this.colors = colors;
    }

    /**
     * The width of the row's part of the graph: one square lane of the row's height.
     */
    public int getWidth(@NotNull final Object row, final int height, @NotNull final GC gc) {
        return height;
    }

    public void paint(@NotNull final Object row, @NotNull final GC gc, final int x, final int y, final int height,
                      @NotNull final GraphStyle style, final boolean selected, final boolean enabled) {
        final int center = x + height / 2;
        final int diameter = Math.max(4, height / 2);
        gc.setForeground(style.getDefaultColor());
        gc.drawLine(center, y, center, y + height);
        gc.setBackground(enabled ? style.getHeadColor(true) : style.getDisabledBackground());
        gc.fillOval(center - diameter / 2, y + (height - diameter) / 2, diameter, diameter);
        if (selected) {
            gc.setForeground(colors.getBorderColor());
            gc.drawOval(center - diameter / 2, y + (height - diameter) / 2, diameter, diameter);
        }
    }
}
