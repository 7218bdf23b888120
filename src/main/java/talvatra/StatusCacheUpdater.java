/*
 * Reconciles cached status states with the working copy listings they were built from. For each
 * node, update compares the working copy children with their cached states; it sets the node's
 * index state, recursive flag and revision, and records paths to create or purge in three sets
 * that persist across calls. sync runs update on the root alone or on its whole cached subtree
 * through StateWalker, then up the parent chain. It then creates the new states, and only after
 * closing the session does it purge the collected paths.
 */
package talvatra;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

/**
 * Determines obsolete paths while walking over children.
 */
final class StatusCacheUpdater
        implements StateUpdater {

    private static final Logger2 LOG = LoggerFactory.getLogger("statuscache.cache");

    private final StatusCache statusStore;
    private final RepoPath rootPath;
    private final boolean recursive;
    private final Revision2 revision;
    /**
     * Must hold PathString keys, because isUnderIgnored looks entries up with getLowerNode().
     */
    private final Set ignoredPaths;

    /**
     * Paths whose cached states are purged together with their descendants; update fills this set
     * and sync consumes it.
     */
    private final PathSet2 removedRecursive;
    /**
     * Unversioned or ignored children whose cached state is purged without its subtree.
     */
    private final PathSet2 removedNonRecursive;
    /**
     * Directories that have no cached state yet; sync creates their states and marks them
     * OBSOLETE_SELF.
     */
    private final PathSet2 newPaths;

    public StatusCacheUpdater(StatusCache statusStore, RepoPath rootPath, boolean recursive, Revision2 revision, Set ignoredPaths) {
        this.statusStore = statusStore;
        this.rootPath = rootPath;
        this.recursive = recursive;
        this.revision = revision;
        this.ignoredPaths = ignoredPaths;

        removedRecursive = new PathSet2();
        removedNonRecursive = new PathSet2();
        newPaths = new PathSet2();
    }

    @Override
    public void update(WorkingCopyNode workingCopyNode, Set stateNodes) {
        final RepoPath nodePath = workingCopyNode.getPath2();
        boolean recursiveChanges = false;
        boolean nonRecursiveChanges = false;
        Revision2 maxRevision = null;
        long updatedRevision = 0;

        // Cached child states keyed by lower node. orphanPaths starts with all of them and loses
        // each path the working copy still lists, leaving states with no matching child, which are
        // purged at the end.
        final PathMap stalePaths = buildPathMap(stateNodes);
        final PathSet2 orphanPaths = stalePaths.toPathSet();

        for (final StatusEntry workingCopyChild : (Collection<StatusEntry>) workingCopyNode.getChildren()) {
            final RepoPath childPath = workingCopyChild.getPath();
            final WorkingCopyNode existingState = (WorkingCopyNode) stalePaths.get(childPath);
            orphanPaths.remove(childPath);
            maxRevision = Revision2.max(maxRevision, workingCopyChild.getInfo());
            if (existingState != null) {
                // Each cached child adds its revision plus one, so children at revisions 0 and 4
                // give 1 + 5 = 6. Children without a cached state add nothing.
                updatedRevision += existingState.getRevision() + 1;
            }
            // Handles children whose info Revision2.isBefore places before the sync revision. When
            // the node lies within the root and the child is not under an ignored path, the child
            // is removed from the node and purged recursively. A non-recursive sync does this only
            // for direct children of the root.
            if (Revision2.isBefore(workingCopyChild.getInfo(), this.revision)) {
                if (rootPath.isAncestorOf(nodePath, true) && !isUnderIgnored(childPath) &&
                        (recursive || rootPath.getLowerNode().equals(childPath.getParent().getLowerNode()))) {
                    removedRecursive.add(childPath);
                    workingCopyNode.removeChild(childPath);
                } else if (workingCopyChild.getKind() != NodeKind2.DIR && workingCopyChild.getStatus() == NodeStatus.NORMAL) {
                    // Skip irrelevant children
                } else {
                    // recursiveChanges is set by a child with a status, conflict location or
                    // recursive state to report; nonRecursiveChanges is set by a cached child
                    // state that is not UP_TO_DATE.
                    recursiveChanges |= needsUpdate(workingCopyChild, existingState);
                    nonRecursiveChanges |= hasKnownStatus(existingState);
                }
            } else {
                // A directory that is neither unversioned nor ignored and has no cached state is
                // scheduled for creation.
                if (workingCopyChild.getKind() == NodeKind2.DIR && !isUnversionedOrIgnored(workingCopyChild) && existingState == null) {
                    newPaths.add(childPath);
                }
                // A cached state found under a file child is purged recursively.
                if (existingState != null && workingCopyChild.getKind() == NodeKind2.FILE) {
                    removedRecursive.add(childPath);
                }
                if (workingCopyChild.getKind() != NodeKind2.DIR && workingCopyChild.getStatus() == NodeStatus.NORMAL) {
                    // Skip irrelevant children (non-dirs that are unchanged)
                } else {
                    recursiveChanges |= needsUpdate(workingCopyChild, existingState);
                    nonRecursiveChanges |= hasKnownStatus(existingState);
                }
                // An unversioned or ignored child whose cached state lists only unversioned or
                // ignored children is purged without its subtree.
                if (isRemovable(workingCopyChild, childPath, stalePaths)) {
                    removedNonRecursive.add(childPath);
                }
            }
        }

        // getInfoFlags is passed as the node's own revision and compared with the newest child
        // revision held in maxRevision.
        workingCopyNode.setIndexState(
                computeState(workingCopyNode.getInfoFlags(), workingCopyNode.getIndexState(), stateNodes, nonRecursiveChanges, maxRevision),
                true, Revision2.ZERO
        );
        workingCopyNode.setRecursive(recursiveChanges);
        workingCopyNode.setRevision(updatedRevision);
        for (RepoPath orphanPath : (Iterable<RepoPath>) orphanPaths) {
            LOG.debug("Orphan path '" + orphanPath + "' will be deleted.");
            removedRecursive.add(orphanPath);
        }
    }

    /**
     * depth receives the node's current index state and maxDepth the newest child revision. A null
     * maxDepth, as when the node has no working copy children, counts as outdated. For example, a
     * non-recursive sync of a NOT_YET_INDEXED node with two cached children and a null maxDepth
     * passes the first block, skips the second and returns UP_TO_DATE when nodeUpdate is false.
     */
    private IndexState computeState(Revision2 infoRevision, IndexState depth, Set stateNodes, boolean nodeUpdate, Revision2 maxDepth) {
        final boolean isOutdatedRevision = maxDepth == null || Revision2.isBefore(infoRevision, maxDepth);
        if (depth == IndexState.NOT_YET_INDEXED && !recursive) {
            if (stateNodes.isEmpty()) {
                // Never index subtree that was not added as root and contains no statuses
                return IndexState.NOT_YET_INDEXED;
            }
            if (!isOutdatedRevision) {
                // Do not introduce non-relevant non-recursive nodes
                return IndexState.NOT_YET_INDEXED;
            }
        }

        if (depth == IndexState.OBSOLETE_SELF && !isOutdatedRevision) {
            // Live with children non-updates
            return IndexState.OBSOLETE_SELF;
        }

        if (nodeUpdate) {
            return IndexState.OBSOLETE_CHILDREN;
        } else {
            return IndexState.UP_TO_DATE;
        }
    }

    /**
     * Synchronized so that concurrent syncs on one instance do not interleave their writes to the
     * shared result sets.
     */
    public synchronized void sync() {
        final StateCacheSession session = statusStore.createSession();
        try {
            if (!recursive) {
                visitNode(rootPath, session, this);
            } else {
                final StateWalker walker = new StateWalker(this, session);
                // The walk is keyed by the lower-case root path, and flush afterwards hands the
                // nodes still open to update.
                session.visit(rootPath.getLowerPath(), walker);
                walker.flush();
            }

            // Assume all parents of root require update (especially those below WC root)
            RepoPath current = rootPath.getParent();
            // Updates each parent, from the root's parent up to the empty path, until one has no
            // cached state.
            while (current != null) {
                if (!visitNode(current, session, this)) {
                    break; // Prune early
                }
                current = current.getParent();
            }

            if (newPaths.size() > 0) {
                LOG.info("Introducing " + newPaths + " new states.");
                for (final RepoPath newPath : (Iterable<RepoPath>) newPaths) {
                    // Loads each new state through the still-open session, so this step must come
                    // before the finally block closes it.
                    statusStore.loadStates(newPath, true, session).setIndexState(IndexState.OBSOLETE_SELF, false, Revision2.ZERO);
                }
            }
        } finally {
            session.close(false);
        }

        // Purging runs after the session is closed: recursive removals first, then non-recursive
        // ones.
        if (removedRecursive.size() > 0) {
            LOG.info("Removing " + removedRecursive + " outdated states recursively.");
            statusStore.purgeStates(removedRecursive, true);
        }
        if (removedNonRecursive.size() > 0) {
            LOG.info("Removing " + removedNonRecursive + " outdated states non-recursively.");
            statusStore.purgeStates(removedNonRecursive, false);
        }
    }

    private boolean isUnderIgnored(RepoPath path) {
        // Walks from path up to the root and checks each key against ignoredPaths, the root
        // included. For a path outside the root, the walk continues to the top.
        if (ignoredPaths.isEmpty()) {
            return false;
        }
        RepoPath current = path;
        while (current != null) {
            if (ignoredPaths.contains(current.getLowerNode())) {
                return true;
            } else if (current.getLowerPath().equals((rootPath.getLowerPath()))) {
                return false;
            } else {
                current = current.getParent();
            }
        }
        return false;
    }

    /**
     * Returns false when the node has no cached state, which ends the parent walk in sync.
     * Otherwise it gathers the cached states of the listed children, skipping those that have
     * none.
     */
    private static boolean visitNode(RepoPath rootPath, StateCacheSession session, StateUpdater nodeProcessor) {
        final WorkingCopyNode workingCopyState = session.getState(rootPath);
        if (workingCopyState == null) {
            return false; // Prune early
        }
        final Set states = new HashSet();
        for (StatusEntry child : (Collection<StatusEntry>) workingCopyState.getChildren()) {
            final WorkingCopyNode stateChild = session.getState(child.getPath());
            if (stateChild != null) {
                states.add(stateChild);
            }
        }
        nodeProcessor.update(workingCopyState, states);
        return true;
    }

    /**
     * True for a child whose status is neither NORMAL nor IGNORED, whose location is not
     * ConflictState.UNCHANGED, or whose cached state is already flagged recursive.
     */
    private static boolean needsUpdate(StatusEntry workingCopy, WorkingCopyNode stateNode) {
        if (isTrackedStatus(workingCopy.getStatus()) || isPresentKind(workingCopy.getLocation())) {
            return true;
        } else if (stateNode != null && stateNode.isRecursive()) {
            return true;
        }
        return false;
    }

    private static boolean isTrackedStatus(@NotNull NodeStatus nodeStatus) {
        return nodeStatus != NodeStatus.NORMAL && nodeStatus != NodeStatus.IGNORED;
    }

    private static boolean isPresentKind(@NotNull ConflictState conflict) {
        return conflict != ConflictState.UNCHANGED;
    }

    private static boolean hasKnownStatus(WorkingCopyNode state) {
        // A missing state counts as no change.
        if (state != null && state.getIndexState() != IndexState.UP_TO_DATE) {
            return true;
        }
        return false;
    }

    /**
     * An empty child listing also qualifies.
     */
    private static boolean isRemovable(StatusEntry workingCopy, RepoPath path, PathMap stalePaths) {
        if (!isUnversionedOrIgnored(workingCopy)) {
            return false;
        }
        WorkingCopyNode node = (WorkingCopyNode) stalePaths.get(path);
        if (node == null) {
            return false;
        }
        for (StatusEntry child : (Collection<StatusEntry>) node.getChildren()) {
            if (!isUnversionedOrIgnored(child)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Nodes that share a lower-node key collapse to the last one iterated.
     */
    private static PathMap buildPathMap(Set set) {
        final PathMap pathMap = new PathMap();
        for (Object element : set) {
            WorkingCopyNode node = (WorkingCopyNode)element;
            pathMap.put(node.getPath2(), node);
        }
        return pathMap;
    }

    private static boolean isUnversionedOrIgnored(StatusEntry workingCopy) {
        final NodeStatus nodeStatus = workingCopy.getStatus();
        return nodeStatus == NodeStatus.UNVERSIONED || nodeStatus == NodeStatus.IGNORED;
    }
}
