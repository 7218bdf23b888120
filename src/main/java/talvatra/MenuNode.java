package talvatra;

import org.eclipse.swt.graphics.Image;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The entry a menu build registers for an action: the icon, label and tooltip the action shows
 * wherever it appears in the menus.
 */
public final class MenuNode {

    @NotNull
    private final ActionId action;
    @Nullable
    private Image icon;
    @NotNull
    private String label;
    @Nullable
    private String tooltip;

    public MenuNode(@NotNull ActionId action, @NotNull String label) {
        this.action = action;
        this.label = label;
    }

    @NotNull
    public ActionId getAction() {
        return action;
    }

    @Nullable
    public Image getIcon() {
        return icon;
    }

    @NotNull
    public String getLabel() {
        return label;
    }

    @Nullable
    public String getTooltip() {
        return tooltip;
    }

    public void setIconLabels(@Nullable Image icon, @NotNull String label, @Nullable String tooltip) {
        this.icon = icon;
        this.label = label;
        this.tooltip = tooltip;
    }

    /**
     * Keeps the tooltip set before.
     */
    public void setIconLabel(@Nullable Image icon, @NotNull String label) {
        setIconLabels(icon, label, tooltip);
    }

    /**
     * Keeps the label the action was registered with.
     */
    public void setIconAndTooltip(@Nullable Image icon, @Nullable String tooltip) {
        setIconLabels(icon, label, tooltip);
    }
}
