package talvatra;

/**
 * The layout measures of the current look: the margin around a window's content and the spacing
 * between its controls, in pixels.
 */
public final class Theme {
    public final int margin;
    public final int spacing;

    public Theme(final int margin, final int spacing) {
        this.margin = margin;
        this.spacing = spacing;
    }
}
