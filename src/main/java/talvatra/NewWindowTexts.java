package talvatra;

/**
 * Texts of the actions opening news and change log windows.
 */
public final class NewWindowTexts {
    private NewWindowTexts() {
    }

    public static String getNewsLabel() {
        return Strings.localize("News");
    }

    public static String getChangelogLabel() {
        return Strings.localize("Change Log");
    }
}
