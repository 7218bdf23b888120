package talvatra;

/**
 * Turns the result of merging a directory's scan into the partition stored for it.
 */
abstract class MergeResultProcessor {

    public abstract PartitionResult partition(MergeResult merge);
}
