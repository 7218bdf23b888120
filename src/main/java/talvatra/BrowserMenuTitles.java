package talvatra;

/**
 * Titles of the repository browser's menus.
 */
public final class BrowserMenuTitles {
    private BrowserMenuTitles() {
    }

    public static String getFileMenuTitle() {
        return "&File";
    }

    public static String getEditMenuTitle() {
        return "&Edit";
    }

    public static String getViewMenuTitle() {
        return "&View";
    }

    public static String getRepositoryMenuTitle() {
        return "&Repository";
    }

    public static String getActionsMenuTitle() {
        return "&Actions";
    }
}
