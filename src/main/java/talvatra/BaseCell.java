package talvatra;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A graphic cell of a revision graph row; subclasses paint it with the helpers here, which place
 * boxes inside the row and fit text into a maximum width.
 */
abstract class BaseCell {
    /**
     * The space between the row's edges and a box, at top and bottom.
     */
    private static final int INSETS = 2;
    private static final String ELLIPSIS = "\u2026";

    @NotNull
    private final CommitRow row;
    /**
     * The widest the cell's text may be drawn.
     */
    private final int maxWidth;
    private int left;

    protected BaseCell(@NotNull final CommitRow row, final int maxWidth) {
        this.row = row;
        this.maxWidth = maxWidth;
    }

    /**
     * Paints the cell in the row that starts at top and is height pixels high; returns the x
     * position right of it.
     */
    public abstract int paint(int left, int top, int height, boolean isSelected, CellState style, GC gc, boolean colorScheme);

    /**
     * Starts painting the cell at left in a row of the height.
     */
    protected final void prepare(final int left, final int height) {
        Preconditions.check(height >= 0);
        this.left = left;
    }

    /**
     * Ends painting the cell at right.
     */
    protected final void finish(final int right) {
        Preconditions.check(right >= left, "Cell ends left of its start");
    }

    /**
     * The text colour of the row in the style; null without a style.
     */
    @Nullable
    protected final Color textColor(@Nullable final CellState style) {
        return style != null ? style.graphicStyle.getTextColor(row, false) : null;
    }

    /**
     * The top of the box in a row that starts at top.
     */
    protected static int topOf(final int top) {
        return top + INSETS;
    }

    /**
     * The height of the box in a row of the height.
     */
    protected static int heightOf(final int height) {
        return Math.max(0, height - 2 * INSETS);
    }

    protected final int textWidth(@Nullable final String text, @NotNull final GC gc) {
        return textWidth(text, gc, maxWidth);
    }

    /**
     * The width of the text as drawn when it may be at most maxWidth pixels wide.
     */
    protected static int textWidth(@Nullable final String text, @NotNull final GC gc, final int maxWidth) {
        final String fitted = fit(text, gc, maxWidth);
        return fitted.isEmpty() ? 0 : gc.textExtent(fitted).x;
    }

    protected final void drawText(@NotNull final GC gc, final int x, final int top, final int height, @Nullable final Color color,
                                  final int textHeight, @Nullable final String text, final boolean isSelected) {
        drawText(gc, x, top, height, color, textHeight, text, isSelected, maxWidth);
    }

    /**
     * Draws the text, cut to maxWidth pixels, centred vertically in the box of the height in a row
     * that starts at top; a selected row's text is drawn without its background.
     */
    protected static void drawText(@NotNull final GC gc, final int x, final int top, final int height, @Nullable final Color color,
                                   final int textHeight, @Nullable final String text, final boolean isSelected, final int maxWidth) {
        final String fitted = fit(text, gc, maxWidth);
        if (fitted.isEmpty()) {
            return;
        }
        final Color oldFG = gc.getForeground();
        try {
            if (color != null) {
                gc.setForeground(color);
            }
            gc.drawText(fitted, x, topOf(top) + (height - textHeight) / 2, isSelected || color != null);
        } finally {
            gc.setForeground(oldFG);
        }
    }

    /**
     * The text, or its longest start followed by an ellipsis, that is at most maxWidth pixels wide.
     */
    @NotNull
    private static String fit(@Nullable final String text, @NotNull final GC gc, final int maxWidth) {
        if (text == null || text.isEmpty() || gc.textExtent(text).x <= maxWidth) {
            return text == null ? "" : text;
        }
        for (int end = text.length() - 1; end > 0; end--) {
            final String cut = text.substring(0, end) + ELLIPSIS;
            if (gc.textExtent(cut).x <= maxWidth) {
                return cut;
            }
        }
        return "";
    }
}
