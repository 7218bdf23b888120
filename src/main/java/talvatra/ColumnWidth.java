package talvatra;

/**
 * Visibility and stored width of a table column. The width is kept in average characters, so it
 * fits when the font changes.
 */
final class ColumnWidth {

    private final boolean visible;
    private int chars;

    /**
     * @param chars width in characters; 0 when not known yet, so the column gets packed
     */
    ColumnWidth(boolean visible, int chars) {
        this.visible = visible;
        this.chars = chars;
    }

    public boolean isVisible() {
        return visible;
    }

    /**
     * Returns the width in pixels, 0 when not known.
     */
    public int getWidth(int charWidth) {
        return chars * charWidth;
    }

    public void setWidth(int pixels, int charWidth) {
        chars = charWidth > 0 ? (pixels + charWidth / 2) / charWidth : 0;
    }
}
