/*
 * Captions shared by the externals dialogs and table columns. Only the externals title goes
 * through Strings.localize; the other captions are fixed English text.
 */
package talvatra;

public final class ExternalsLabels {

    public static String getExternalsTitle() {
        return Strings.localize("Externals");
    }

    public static String getEditTitle() {
        return "Edit Externals";
    }

    public static String getLocalPathLabel() {
        return "Local Path";
    }

    public static String getUrlLabel() {
        return "URL";
    }

    public static String getRevisionLabel() {
        return "Revision";
    }
}
