package talvatra;

/**
 * Texts of the integrate action.
 */
public final class IntegrateTexts {
    private IntegrateTexts() {
    }

    public static String getTitle() {
        return Strings.localize("Integrate");
    }
}
