/*
 * A SettingException subtype, raised without a cause.
 */
package talvatra;

public class InvalidSettingException extends SettingException {
}
