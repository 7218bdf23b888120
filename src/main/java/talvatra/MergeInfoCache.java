package talvatra;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Merge information of node revisions. As a cache it keeps what was read per node revision, or
 * that the node did not exist then. For the nodes of a revision graph it tells, from the merge
 * info cache of its sources, what each node merged in and which nodes a node was merged to.
 */
public final class MergeInfoCache {
    @Nullable
    private final MergeInfoCaches sources;
    /** Read merge info per node revision; a null value marks a node revision that does not exist. */
    private final Map<NodeIdRevision, MergeInfo> entries = new HashMap<>();
    private final List<GraphRevision> nodes = new ArrayList<>();
    /** What each graph node merged in, worked out on first use; null until then. */
    @Nullable
    private Map<NodeIdRevision, MergeInfo> merged;

    /**
     * @param sources the caches the graph nodes' merge info is read from; null for a cache that
     *                only stores
     */
    public MergeInfoCache(@Nullable final MergeInfoCaches sources) {
        this.sources = sources;
    }

    @Nullable
    public synchronized MergeInfo get(@NotNull final NodeIdRevision key) {
        return entries.get(key);
    }

    /** Stores the merge info of the node revision; null records that the node does not exist. */
    public synchronized void put(@NotNull final NodeIdRevision key, @Nullable final MergeInfo info) {
        entries.put(key, info);
        merged = null;
    }

    public synchronized boolean isInvalid(@NotNull final NodeIdRevision key) {
        return entries.containsKey(key) && entries.get(key) == null;
    }

    /** Takes the nodes (GraphRevision) of a new graph; what was worked out for the old one goes. */
    public synchronized void reset(@NotNull final List graphNodes) {
        nodes.clear();
        for (final Object node : graphNodes) {
            nodes.add((GraphRevision) node);
        }
        merged = null;
    }

    /** Drops what was worked out, so that newly loaded merge info is taken into account. */
    public synchronized void clear() {
        merged = null;
    }

    /** What the node merged in: its merge info less that of the node revision before it. */
    @Nullable
    public synchronized MergeInfo getMergeInfo(@NotNull final NodeIdRevision key) {
        return getMerged().get(key);
    }

    /** The node revisions (NodeIdRevision) that merged in the revision of the given node. */
    @NotNull
    public synchronized List getMergeTargets(@NotNull final GraphRevision revision) {
        final NodeIdRevision source = revision.getRevision();
        final List targets = new ArrayList();
        for (final Map.Entry<NodeIdRevision, MergeInfo> entry : getMerged().entrySet()) {
            final MergeInfo info = entry.getValue();
            if (info == null) {
                continue;
            }
            for (final Iterator it = info.getPaths().iterator(); it.hasNext(); ) {
                final String path = (String) it.next();
                if (FileKey.fromString(path).equals(source.getNodeId()) && MergeInfo.containsRevision(source.getRevision(), info.getRevisions(path))) {
                    targets.add(entry.getKey());
                    break;
                }
            }
        }
        return targets;
    }

    @NotNull
    private Map<NodeIdRevision, MergeInfo> getMerged() {
        if (merged == null) {
            merged = sources == null ? Collections.emptyMap() : computeMerged(sources.getMergeInfoCache());
        }
        return merged;
    }

    /**
     * Each node's merge info less that of the node before it on its branch; the first node of a
     * branch is compared with the revision it was copied from.
     */
    @NotNull
    private Map<NodeIdRevision, MergeInfo> computeMerged(@NotNull final MergeInfoCache cache) {
        final List<GraphRevision> ordered = new ArrayList<>(nodes);
        ordered.sort(Comparator.comparingLong(node -> node.getRevision().getRevision()));
        final Map<FileKey, MergeInfo> lastOfBranch = new HashMap<>();
        final Map<NodeIdRevision, MergeInfo> result = new LinkedHashMap<>();
        for (final GraphRevision node : ordered) {
            final MergeInfo info = cache.get(node.getRevisionKey());
            final FileKey branch = node.getRevision().getNodeId();
            MergeInfo before = lastOfBranch.get(branch);
            if (before == null && node.getSourceRevision() != null) {
                before = cache.get(node.getSourceRevision());
            }
            result.put(node.getRevisionKey(), MergeInfo.subtract(before, info));
            if (info != null) {
                lastOfBranch.put(branch, info);
            }
        }
        return result;
    }
}
