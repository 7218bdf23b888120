package talvatra;

/**
 * Texts of the Upgrade Working Copy command.
 */
public final class UpgradeTexts {

    private UpgradeTexts() {
    }

    public static String getTitle() {
        return Strings.localize("Upgrade Working Copy");
    }
}
