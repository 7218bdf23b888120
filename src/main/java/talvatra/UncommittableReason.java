package talvatra;

/**
 * Why a change cannot be committed: the item's status or the problem found with it.
 */
public interface UncommittableReason {
}
