package talvatra;

/**
 * Texts of the file view of the repository browser.
 */
public final class FileViewStrings {
    private FileViewStrings() {
    }

    public static String getShowRevisionLabel() {
        return Strings.localize("Show Revision");
    }

    public static String getSetEncodingLabel() {
        return Strings.localize("Set Encoding");
    }
}
