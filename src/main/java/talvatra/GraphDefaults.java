package talvatra;

/**
 * The default look of the revision graph's column, handed to its renderer.
 */
public final class GraphDefaults {
}
