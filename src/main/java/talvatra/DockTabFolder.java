package talvatra;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Composite;
import org.jetbrains.annotations.Nullable;

/**
 * A folder of docked views with tabs; the theme sets the colours of the selected and the active tab.
 */
public class DockTabFolder extends Composite {
    @Nullable
    private Color selectionForeground;
    @Nullable
    private Color selectionBackground;
    @Nullable
    private Color activeForeground;

    public DockTabFolder(final Composite parent, final int style) {
        super(parent, style);
    }

    @Nullable
    public Color getSelectionForeground() {
        return selectionForeground;
    }

    /**
     * Sets the colour, null for the default, and repaints.
     */
    public void setSelectionForeground(@Nullable final Color selectionForeground) {
        this.selectionForeground = selectionForeground;
        redraw();
    }

    @Nullable
    public Color getSelectionBackground() {
        return selectionBackground;
    }

    /**
     * Sets the colour, null for the default, and repaints.
     */
    public void setSelectionBackground(@Nullable final Color selectionBackground) {
        this.selectionBackground = selectionBackground;
        redraw();
    }

    @Nullable
    public Color getActiveForeground() {
        return activeForeground;
    }

    /**
     * Sets the colour, null for the default, and repaints.
     */
    public void setActiveForeground(@Nullable final Color activeForeground) {
        this.activeForeground = activeForeground;
        redraw();
    }
}
