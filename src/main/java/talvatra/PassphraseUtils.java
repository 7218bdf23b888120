/*
 * Static helpers that show a passphrase in a password field, label its state, and call storeFrom
 * with no credential store when asked.
 */
package talvatra;

public class PassphraseUtils {
    public static String getFieldText(PasswordField field) {
        return field.getText();
    }

    public static void displayPassphrase(PasswordField field, Passphrase passphrase) {
        if (!passphrase.hasText()) {
            field.setText(null);
            return;
        }
        field.setText(passphrase.getText());
    }

    public static String describeStatus(Passphrase passphrase) {
        if (!passphrase.hasText()) {
            // Three states: no text gives "Unknown", text but not stored gives "Known", and text
            // that is stored gives "Stored".
            return "Unknown";
        }
        return !passphrase.isStored() ? "Known" : "Stored";
    }

    public static void forgetIfRequested(Passphrase passphrase, boolean forget) {
        // Must run off the UI thread; it returns early for a null passphrase, missing text, forget
        // false or empty text.
        ApplicationContext.assertNotUiThread();
        if (passphrase == null || !passphrase.hasText()) {
            return;
        }
        if (!forget) {
            return;
        }
        if (!StringUtil.isEmpty(passphrase.getText())) {
            passphrase.storeFrom(null);
        }
    }
}
