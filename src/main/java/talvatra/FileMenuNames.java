package talvatra;

/**
 * Name of the File menu.
 */
public final class FileMenuNames {
    private FileMenuNames() {
    }

    public static String getName() {
        return Strings.localize("File");
    }
}
