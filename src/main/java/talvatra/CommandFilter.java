package talvatra;

/**
 * Tells whether commands on the selected revisions are blocked for now.
 */
public interface CommandFilter {
    boolean isBlocked();
}
