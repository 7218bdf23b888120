package talvatra;

/**
 * The client session a working copy format belongs to.
 */
public interface SessionInfo {
}
