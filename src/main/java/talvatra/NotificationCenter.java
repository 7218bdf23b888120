package talvatra;

/**
 * Tells the user about events in the background, e.g. new revisions in a watched repository.
 */
public interface NotificationCenter {
}
