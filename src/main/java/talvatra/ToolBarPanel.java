package talvatra;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Composite;
import org.jetbrains.annotations.Nullable;

/**
 * A panel of tool buttons; the theme sets its background and the colours of hovered and selected buttons.
 */
public class ToolBarPanel extends Composite {
    @Nullable
    private Color panelBackground;
    @Nullable
    private Color hoverBackground;
    @Nullable
    private Color selectedBackground;

    public ToolBarPanel(final Composite parent, final int style) {
        super(parent, style);
    }

    @Nullable
    public Color getPanelBackground() {
        return panelBackground;
    }

    /**
     * Sets the colour, null for the default, and repaints.
     */
    public void setPanelBackground(@Nullable final Color panelBackground) {
        this.panelBackground = panelBackground;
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
    public Color getSelectedBackground() {
        return selectedBackground;
    }

    /**
     * Sets the colour, null for the default, and repaints.
     */
    public void setSelectedBackground(@Nullable final Color selectedBackground) {
        this.selectedBackground = selectedBackground;
        redraw();
    }
}
