package talvatra;

/**
 * Stands in for an action that is not available: it is disabled and does nothing.
 */
public final class PlaceholderAction extends DisabledAction {
    public PlaceholderAction() {
    }
}
