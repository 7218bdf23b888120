package talvatra;

/**
 * The margins of a dialog in pixels: above and below its contents, between the contents and the
 * buttons, and between groups of controls.
 */
public final class DialogMargins {

    public final int top;
    public final int bottom;
    public final int spacing;
    public final int gap;

    public DialogMargins(int top, int bottom, int spacing, int gap) {
        this.top = top;
        this.bottom = bottom;
        this.spacing = spacing;
        this.gap = gap;
    }
}
