package talvatra;

/**
 * Menu labels.
 */
final class MenuStrings {
    private MenuStrings() {
    }

    static String getProjectsLabel() {
        return Strings.localize("Projects");
    }
}
