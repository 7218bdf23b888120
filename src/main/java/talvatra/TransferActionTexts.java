package talvatra;

/**
 * Labels and tooltips of the repository browser's copy and move actions (its export and import ids).
 */
public final class TransferActionTexts {
    private TransferActionTexts() {
    }

    public static String exportLabel() {
        return "Copy...";
    }

    public static String exportTooltip() {
        return "Copy the selected repository directory or file, keeping its history.";
    }

    public static String importLabel() {
        return "Move...";
    }

    public static String importTooltip() {
        return "Move the selected repository directory or file, keeping its history.";
    }
}
