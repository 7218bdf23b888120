package talvatra;

import org.eclipse.swt.widgets.Composite;
import org.jetbrains.annotations.NotNull;

/**
 * The standard spacing of dialogs, in dialog units (see AntialiasUtil.dialogUnits) unless said
 * otherwise.
 */
public final class DialogMetrics {

    private static final DialogMetrics INSTANCE = new DialogMetrics();

    private static final int MARGIN = 7;
    private static final int BUTTON_SPACING = 4;
    private static final int HORIZONTAL_GAP = 7;

    @NotNull
    public static DialogMetrics getInstance() {
        return INSTANCE;
    }

    private DialogMetrics() {
    }

    /**
     * The space between two buttons of a button bar.
     */
    public int buttonSpacing() {
        return BUTTON_SPACING;
    }

    /**
     * The space between a dialog's body and its button bar.
     */
    public int horizontalGap() {
        return HORIZONTAL_GAP;
    }

    /**
     * The margins of a dialog on the given parent, in pixels.
     */
    @NotNull
    public DialogMargins getMargins(@NotNull final Composite parent) {
        final int units = AntialiasUtil.getScale(parent);
        return new DialogMargins(MARGIN * units, MARGIN * units, BUTTON_SPACING * units, MARGIN * units);
    }
}
