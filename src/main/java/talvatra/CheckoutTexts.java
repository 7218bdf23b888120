package talvatra;

/**
 * Texts of the check-out action.
 */
public final class CheckoutTexts {
    private CheckoutTexts() {
    }

    public static String getTitle() {
        return Strings.localize("Check Out");
    }
}
