package talvatra;

/**
 * The window that dialogs opened from a view belong to.
 */
public interface ParentWindow {
}
