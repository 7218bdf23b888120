package talvatra;

import org.jetbrains.annotations.NotNull;

/**
 * Titles of the URL alias dialogs.
 */
public final class UiTexts {
    private UiTexts() {
    }

    @NotNull
    public static String addTitle() {
        return Strings.localize("Add URL Alias");
    }

    @NotNull
    public static String editTitle() {
        return Strings.localize("Edit URL Alias");
    }
}
