package talvatra;

/**
 * Gives the merge options of the current project.
 */
public interface MergeOptionsProvider {
    MergeOptions getMergeOptions();
}
