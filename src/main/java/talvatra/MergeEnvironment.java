package talvatra;

/**
 * The project context as the merge commands receive it and hand on to the merge they start.
 */
public interface MergeEnvironment {
}
