/*
 * Supplies the MIME type dialog's texts. Only the property name and the Custom label go through
 * Strings.localize; the rest are fixed English literals.
 */
package talvatra;

public final class MimeTypeStrings {
    public static String getPropertyName() {
        return Strings.localize("MIME-Type");
    }

    public static String getChangeMessage() {
        return "Change MIME-Type";
    }

    public static String getTextLabel() {
        return "Text";
    }

    public static String getBinaryLabel() {
        return "Binary";
    }

    public static String getCustomLabel() {
        return Strings.localize("Custom");
    }

    public static String getForceLabel() {
        return "Force";
    }

    /**
     * Passed to BaseDialog as the description title, with getHelpText as the description.
     */
    public static String getSelectTitle() {
        return "Select the MIME-type";
    }

    public static String getHelpText() {
        return "You may select generic types for text or binary files or explicitly provide it.";
    }
}
