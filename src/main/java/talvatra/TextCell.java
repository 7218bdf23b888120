package talvatra;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.GC;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A label of a revision graph row drawn as a rounded box with text, such as a branch or tag name;
 * the subclass lays out and paints the box's content with the helpers here.
 */
abstract class TextCell {
    /**
     * The width of the up/down marker of a count.
     */
    private static final int COUNT_MARKER_WIDTH = 7;

    @NotNull
    private final Attribute attribute;
    @NotNull
    private final String text;
    @NotNull
    private final CommitRow row;
    @Nullable
    private final CellState style;
    private final int insets;

    /**
     * @param insets the space between the row's edges and the box, at top and bottom
     */
    protected TextCell(@NotNull Attribute attribute, @NotNull String text, @NotNull CommitRow row, @Nullable CellState style, int insets) {
        this.attribute = attribute;
        this.text = text;
        this.row = row;
        this.style = style;
        this.insets = insets;
    }

    /**
     * Paints the box and its content; returns the x position right of the box.
     */
    protected abstract int paintContent(int left, int top, int height, CellState style, GC gc, boolean isSelected, String label,
                                        @Nullable Color mainColor, @Nullable Color borderColor, @Nullable Color markColor,
                                        Color fontColor, Font defFont, Font noteFont);

    /**
     * Paints the cell in the row that starts at top and is height pixels high; returns the x
     * position right of it.
     */
    public int paint(@NotNull GC gc, int left, int top, int height, boolean isSelected, @NotNull Font defFont, @NotNull Font noteFont) {
        if (style == null) {
            return left;
        }
        final GraphStyle graphStyle = style.graphicStyle;
        return paintContent(left, top, height, style, gc, isSelected, text,
                            graphStyle.getBackgroundColor(row, attribute, isSelected), colorFor(attribute), style.dotColor,
                            graphStyle.getTextColor(row, isSelected), defFont, noteFont);
    }

    @NotNull
    public Attribute getAttribute() {
        return attribute;
    }

    /**
     * The border colour for the attribute in the cell's style; null without a style.
     */
    @Nullable
    protected Color colorFor(@NotNull Attribute valueAttribute) {
        return style != null ? resolveColor(valueAttribute, style.graphicStyle) : null;
    }

    /**
     * By default the colour of the attribute's graph lines.
     */
    @Nullable
    protected Color resolveColor(@NotNull Attribute valueAttribute, @NotNull GraphStyle graphicStyle) {
        return graphicStyle.getLineColor(valueAttribute, null);
    }

    protected static int textWidth(@Nullable String value, @NotNull GC gc) {
        return value == null || value.isEmpty() ? 0 : gc.textExtent(value).x;
    }

    /**
     * The top of the box in a row that starts at top.
     */
    protected int topOf(int top) {
        return top + insets;
    }

    /**
     * The height of the box in a row of the height.
     */
    protected int heightOf(int height) {
        return Math.max(0, height - 2 * insets);
    }

    /**
     * The width of the count marker in the context; 0 without a context.
     */
    protected static int contextWidth(@Nullable CellContext context) {
        return context != null ? COUNT_MARKER_WIDTH : 0;
    }

    /**
     * Draws the text centred vertically in the box of the height in a row that starts at top.
     */
    protected void drawText(@NotNull GC gc, int x, int top, int height, @Nullable Color color, int textHeight, @Nullable String value,
                            boolean isSelected) {
        if (value == null || value.isEmpty()) {
            return;
        }
        if (color != null) {
            gc.setForeground(color);
        }
        gc.drawText(value, x, topOf(top) + (height - textHeight) / 2, true);
    }

    /**
     * Fills the box from left to right with the fill colour, marks the part from markStart of
     * markWidth pixels with the mark colour, and draws the border.
     */
    protected static void paintRoundedBox(int left, int right, int top, int height, @NotNull Color fill, @NotNull Color border, int markStart,
                                          int markWidth, @Nullable Color markColor, @NotNull GC gc) {
        final int arc = height / 2;
        gc.setBackground(fill);
        gc.fillRoundRectangle(left, top, right - left, height, arc, arc);
        if (markColor != null && markWidth > 0) {
            gc.setBackground(markColor);
            gc.fillRectangle(markStart, top + 1, markWidth, Math.max(0, height - 1));
        }
        gc.setForeground(border);
        gc.drawRoundRectangle(left, top, right - left, height, arc, arc);
    }

    /**
     * Draws the counts ahead (as "+n") and behind (as "-n") centred in the area; nothing without a
     * context.
     */
    protected void drawCount(int x, int y, int width, int height, @Nullable CellContext context, @Nullable Color color, @Nullable Integer ahead,
                             @Nullable Integer behind, @NotNull GC gc) {
        if (context == null || (ahead == null && behind == null)) {
            return;
        }
        final String count = (ahead != null ? ChangeCountFormatter.formatPositive(ahead) : "")
                             + (behind != null ? ChangeCountFormatter.formatNegative(behind) : "");
        if (color != null) {
            gc.setForeground(color);
        }
        final int textHeight = gc.getFontMetrics().getHeight();
        gc.drawText(count, x + (width - textWidth(count, gc)) / 2, y + (height - textHeight) / 2, true);
    }

    /**
     * Draws an up arrow in the upper half of the area when ahead, a down arrow in the lower half
     * when behind; nothing without a context.
     */
    protected void drawCount(int x, int y, int width, int height, @Nullable CellContext context, @Nullable Color color, boolean ahead,
                             boolean behind, @NotNull GC gc) {
        if (context == null || color == null) {
            return;
        }
        gc.setBackground(color);
        final int center = x + width / 2;
        final int half = Math.max(2, Math.min(width, height / 2) / 2);
        final int middle = y + height / 2;
        if (ahead) {
            gc.fillPolygon(new int[]{center - half, middle - 1, center + half, middle - 1, center, middle - 1 - half});
        }
        if (behind) {
            gc.fillPolygon(new int[]{center - half, middle + 1, center + half, middle + 1, center, middle + 1 + half});
        }
    }
}
