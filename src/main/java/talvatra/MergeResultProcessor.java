package talvatra;

/**
 * Turns the result of merging a directory's scan into the partition stored for it.
 */
abstract class MergeResultProcessor extends ResultRewriter {

    public abstract PartitionResult partition(MergeResult merge);

    @Override
    public PartitionResult rewrite(MergeResult merge) {
        return partition(merge);
    }
}
