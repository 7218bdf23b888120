package talvatra;

/**
 * Texts of the contact support action.
 */
public final class SupportTexts {
    private SupportTexts() {
    }

    public static String getSupportLabel() {
        return Strings.localize("Contact Support");
    }
}
