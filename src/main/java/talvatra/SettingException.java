/*
 * Checked exception for setting problems, created either bare or wrapping a cause.
 */
package talvatra;

public class SettingException extends Exception {
    public SettingException() {
    }

    public SettingException(Exception cause) {
        super(cause);
    }
}
