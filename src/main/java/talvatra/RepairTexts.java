package talvatra;

/**
 * Texts of the Repair command in menus.
 */
public final class RepairTexts {
    private RepairTexts() {
    }

    public static String getLabel() {
        return Strings.withEllipsis(Strings.localize("Repair"));
    }

    public static String getDescription() {
        return "Repair files moved, copied or renamed outside of SVN.";
    }
}
