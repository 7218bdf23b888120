package talvatra;

/**
 * Labels and tooltips of the export and import actions.
 */
public final class TransferActionTexts {
    private TransferActionTexts() {
    }

    public static String exportLabel() {
        return "&Export...";
    }

    public static String exportTooltip() {
        return "Export the selected repository directory or file to the local disk.";
    }

    public static String importLabel() {
        return "&Import...";
    }

    public static String importTooltip() {
        return "Import local files or directories into the selected repository directory.";
    }
}
