package talvatra;

/**
 * Resolves the local paths a shell command was given to the working copy nodes they stand for.
 */
public interface NodeResolver {
}
