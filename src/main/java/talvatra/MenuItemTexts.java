package talvatra;

/**
 * Texts of menu items without their own text class.
 */
public final class MenuItemTexts {
    private MenuItemTexts() {
    }

    public static String getRenameProjectLabel() {
        return Strings.localize("Rename Project");
    }

    public static String getCheckForUpdatesLabel() {
        return Strings.localize("Check for Updates");
    }
}
