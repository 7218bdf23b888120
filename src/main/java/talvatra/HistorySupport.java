package talvatra;

/**
 * The revision history of a project window's working copies, as the review actions use it.
 */
public interface HistorySupport {
}
