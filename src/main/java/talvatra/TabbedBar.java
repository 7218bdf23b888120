package talvatra;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Composite;
import org.jetbrains.annotations.Nullable;

/**
 * A bar of tabs above a view; the theme sets its bar, border and hover colours.
 */
public class TabbedBar extends Composite {
    @Nullable
    private Color barBackground;
    @Nullable
    private Color barForeground;
    @Nullable
    private Color borderColor;
    @Nullable
    private Color hoverColor;

    public TabbedBar(final Composite parent, final int style) {
        super(parent, style);
    }

    @Nullable
    public Color getBarBackground() {
        return barBackground;
    }

    /**
     * Sets the colour, null for the default, and repaints.
     */
    public void setBarBackground(@Nullable final Color barBackground) {
        this.barBackground = barBackground;
        redraw();
    }

    @Nullable
    public Color getBarForeground() {
        return barForeground;
    }

    /**
     * Sets the colour, null for the default, and repaints.
     */
    public void setBarForeground(@Nullable final Color barForeground) {
        this.barForeground = barForeground;
        redraw();
    }

    @Nullable
    public Color getBorderColor() {
        return borderColor;
    }

    /**
     * Sets the colour, null for the default, and repaints.
     */
    public void setBorderColor(@Nullable final Color borderColor) {
        this.borderColor = borderColor;
        redraw();
    }

    @Nullable
    public Color getHoverColor() {
        return hoverColor;
    }

    /**
     * Sets the colour, null for the default, and repaints.
     */
    public void setHoverColor(@Nullable final Color hoverColor) {
        this.hoverColor = hoverColor;
        redraw();
    }
}
