package talvatra;

import org.jetbrains.annotations.NotNull;

/**
 * Titles of dialogs that work on a named item.
 */
final class DialogTitles {
    private DialogTitles() {
    }

    /**
     * The title of the properties dialog of the item, e.g. "Properties of 'trunk'".
     */
    @NotNull
    static String titleFor(@NotNull String itemName) {
        return Strings.localize("Properties") + " of '" + itemName + "'";
    }
}
