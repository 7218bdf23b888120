package talvatra;

/**
 * Holds the working copy model of a host context.
 */
public interface WorkingCopyModelHolder {
}
