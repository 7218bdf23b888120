package talvatra;

/**
 * Texts of the actions stepping through the changes of a comparison.
 */
public final class ChangeNavigationTexts {
    private ChangeNavigationTexts() {
    }

    public static String getPreviousChangeLabel() {
        return Strings.localize("Previous Change");
    }

    public static String getNextChangeLabel() {
        return Strings.localize("Next Change");
    }
}
