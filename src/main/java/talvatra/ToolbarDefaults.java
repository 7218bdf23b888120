package talvatra;

import org.jetbrains.annotations.NotNull;

/**
 * The default options of toolbars.
 */
final class ToolbarDefaults {
    private ToolbarDefaults() {
    }

    /**
     * Toolbar buttons show their text beside the icon unless a toolbar turns that off.
     */
    public static void apply(@NotNull final ToolbarOptions options) {
        options.setShowLabels(true);
    }
}
