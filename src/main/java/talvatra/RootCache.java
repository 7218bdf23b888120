package talvatra;

/**
 * The cache of a project's working copy roots.
 */
public interface RootCache {
}
