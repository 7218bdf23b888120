package talvatra;

/**
 * A window that dialogs and messages can be shown over.
 */
public interface BaseWindow {
}
