package talvatra;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Composite;
import org.jetbrains.annotations.Nullable;

/**
 * A tab folder whose tabs highlight under the mouse; the theme sets its border and hover colours.
 */
public class HoverTabFolder extends Composite {
    @Nullable
    private Color borderColor;
    @Nullable
    private Color hoverColor;
    @Nullable
    private Color hoverBackground;
    @Nullable
    private Color hoverForeground;

    public HoverTabFolder(final Composite parent, final int style) {
        super(parent, style);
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

    @Nullable
    public Color getHoverBackground() {
        return hoverBackground;
    }

    /**
     * Sets the colour, null for the default, and repaints.
     */
    public void setHoverBackground(@Nullable final Color hoverBackground) {
        this.hoverBackground = hoverBackground;
        redraw();
    }

    @Nullable
    public Color getHoverForeground() {
        return hoverForeground;
    }

    /**
     * Sets the colour, null for the default, and repaints.
     */
    public void setHoverForeground(@Nullable final Color hoverForeground) {
        this.hoverForeground = hoverForeground;
        redraw();
    }
}
