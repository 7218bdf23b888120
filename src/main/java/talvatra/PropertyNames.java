/*
 * Supplies the fixed column titles that the property columns pass to their constructors, such as
 * "EOL" and "Keyw.".
 */
package talvatra;

public final class PropertyNames {

    public static String getEolName() {
        return "EOL";
    }

    public static String getKeywordsName() {
        return "Keyw.";
    }

    public static String getMimeTypeName() {
        return "Type";
    }

    public static String getNeedsLockName() {
        return "Needs Lock";
    }

    public static String getExecutableName() {
        return "Executable";
    }
}
