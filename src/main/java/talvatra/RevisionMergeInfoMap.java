package talvatra;

import java.util.Map;
import java.util.TreeMap;

import org.jetbrains.annotations.NotNull;

/**
 * The merge info of one node by revision, in revision order.
 */
final class RevisionMergeInfoMap {
    private final Map<Long, MergeInfo> byRevision = new TreeMap<>();

    /**
     * Records the merge info of a revision, replacing any recorded before for it.
     */
    public void add(final long revision, @NotNull final MergeInfo mergeInfo) {
        byRevision.put(revision, mergeInfo);
    }
}
