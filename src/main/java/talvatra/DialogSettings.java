package talvatra;

/**
 * What a settings dialog keeps between its openings; the action that opens the dialog holds one.
 */
public final class DialogSettings {
}
