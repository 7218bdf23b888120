package talvatra;

import org.jetbrains.annotations.NotNull;

/**
 * Texts of the property dialogs and tables.
 */
final class PropertyLabels {
    private PropertyLabels() {
    }

    static String compareTitle() {
        return Strings.localize("Compare Properties");
    }

    /**
     * The title of the dialog that edits the properties of the path.
     */
    static String editTitle(@NotNull String path) {
        return Strings.localize("Properties") + " - " + path;
    }

    static String nameHeader() {
        return Strings.localize("Name");
    }

    static String valueHeader() {
        return Strings.localize("Value");
    }

    static String nameLabel() {
        return Strings.localize("Name");
    }

    static String addValueLabel() {
        return Strings.localize("Value:");
    }

    static String editValueLabel() {
        return Strings.localize("New value:");
    }

    static String oldValueLabel() {
        return Strings.localize("Old value:");
    }
}
