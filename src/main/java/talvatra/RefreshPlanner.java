/*
 * Decides which directories to refresh for a path by reading cached WorkingCopyNode states from
 * the session. It returns refresh targets, or an empty list when there is nothing to do. Without
 * the always flag, the result is at most one non-recursive target, on the path or on its parent.
 * With the flag, it walks the path's subtree through cached child directory states, collecting
 * directories that are OBSOLETE_SELF or NOT_YET_INDEXED. It then returns them one by one, or a
 * single recursive target on the path in their place.
 */
package talvatra;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public final class RefreshPlanner {
    /**
     * The always flag picks the matching rule used by matchesKind: the non-recursive rule without
     * it, the recursive rule with it.
     */
    @NotNull
    public static Collection<RefreshTarget> plan(@NotNull RepoPath path, boolean always, Depth2 excludeList, StateCacheSession store, boolean deepenRefresh) {
        WorkingCopyNode parent = store.getParent(path);
        if (parent == null) {
            return Collections.emptyList();
        }

        // verify the stored state before refreshing
        WorkingCopyNode state = store.getState(path);
        if (state == null) {
            return Collections.emptyList();
        }
        // If neither the node nor its parent matches under the chosen rule, there is nothing to
        // refresh.
        if (!matchesKind(parent.getIndexState(), always) && !matchesKind(state.getIndexState(), always)) {
            return Collections.emptyList();
        }

        // Here only the parent matches. The parent is refreshed, non-recursively, only if it is
        // itself NOT_YET_INDEXED or OBSOLETE_SELF; this uses the strict rule even when always is
        // set.
        if (!matchesKind(state.getIndexState(), always)) {
            // in case an ancestor needs a refresh, we walk up
            if (!matchesKind(parent.getIndexState(), false)) {
                return Collections.emptyList();
            }

            // we only need a non-recursive refresh
            return Collections.singletonList(new RefreshTarget(parent.getPath2(), false));
        }

        // The node itself matches and no subtree walk was asked for, so one non-recursive target
        // on the path is enough.
        if (!always) {
            return Collections.singletonList(new RefreshTarget(path, false));
        }

        PathSet2 obsoleteSelf = new PathSet2();
        PathSet2 notIndexed = new PathSet2();
        // The excludeList argument becomes the starting depth for the walk; a null value walks the
        // tree but records nothing.
        collectNodes(state, excludeList, obsoleteSelf, notIndexed, store);

        if (obsoleteSelf.isEmpty() && notIndexed.isEmpty()) {
            return Collections.emptyList();
        }

        long revision = state.getRevision();
        // The refresh is collapsed into one recursive target only when deepening is allowed, no
        // never-indexed directory was found, and the obsolete count exceeds revision^0.7. For
        // example, revision 1000 gives about 125.9, so 126 obsolete directories collapse into one
        // target and 125 do not.
        if (deepenRefresh && notIndexed.isEmpty() && obsoleteSelf.size() > Math.pow(revision, 0.7d)) {
            return Collections.singletonList(new RefreshTarget(path, true));
        } else {
            // Otherwise each obsolete directory gets a non-recursive target and each never-indexed
            // directory gets a recursive one.
            List<RefreshTarget> result = new ArrayList<>();
            for (RepoPath changed : obsoleteSelf) {
                result.add(new RefreshTarget(changed, false));
            }
            for (RepoPath changed : notIndexed) {
                result.add(new RefreshTarget(changed, true));
            }
            return result;
        }
    }

    /**
     * Walks the cached state tree depth first. An UP_TO_DATE node ends the walk below it, and a
     * NOT_YET_INDEXED node is recorded but not descended into. Other nodes are descended through
     * those DIR children that have a cached state. Once a child entry fails Depth2.allows, its
     * whole subtree is walked with a null depth and records nothing, because Depth2.allows(null,
     * …) never restores a depth.
     */
    private static void collectNodes(WorkingCopyNode node, Depth2 depth, PathSet2 obsoleteSelf, PathSet2 notIndexed, StateCacheSession store) {
        IndexState kind = node.getIndexState();
        if (kind == IndexState.UP_TO_DATE) {
            return;
        }

        if (kind == IndexState.NOT_YET_INDEXED) {
            if (depth != null) {
                notIndexed.add(node.getPath2());
            }
        } else {
            // Only OBSOLETE_SELF is recorded here; any other out-of-date state is just descended
            // through.
            if (kind == IndexState.OBSOLETE_SELF) {
                if (depth != null) {
                    obsoleteSelf.add(node.getPath2());
                }
            }

            for (StatusEntry entry : (Collection<StatusEntry>) node.getChildren()) {
                if (entry.getKind() == NodeKind2.DIR) {
                    WorkingCopyNode child = store.getState(entry.getPath());
                    if (child != null) {
                        collectNodes(child, Depth2.allows(depth, entry) ? depth : null, obsoleteSelf, notIndexed, store);
                    }
                }
            }
        }
    }

    /**
     * The non-recursive rule accepts only NOT_YET_INDEXED and OBSOLETE_SELF. The recursive rule
     * accepts anything except UP_TO_DATE, so it can match states that the strict rule rejects.
     */
    private static boolean matchesKind(IndexState kind, boolean recursive) {
        if (!recursive) {
            return kind == IndexState.NOT_YET_INDEXED
                    || kind == IndexState.OBSOLETE_SELF;
        } else {
            return kind != IndexState.UP_TO_DATE;
        }
    }
}
