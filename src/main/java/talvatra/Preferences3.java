package talvatra;

/**
 * The preferences that the connection pool keeps for the connections it opens.
 */
public interface Preferences3 {
}
