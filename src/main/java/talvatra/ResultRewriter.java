package talvatra;

import org.jetbrains.annotations.NotNull;

/**
 * Rewrites the result of merging a directory's scan into the partition stored for it.
 */
abstract class ResultRewriter {

    @NotNull
    public abstract PartitionResult rewrite(@NotNull MergeResult merge);
}
