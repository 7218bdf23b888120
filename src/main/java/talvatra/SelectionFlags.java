/*
 * Summarises a set of DirectoryNode objects: the kinds of their safe nodes, and whether every node
 * is safe, flagged, and has a parent or is a root. Each check against a kind set is a subset test.
 * Most getters return false unless every node is safe. The isAll getters other than isAllDirectory
 * also require isAllDirectory to pass first.
 */
package talvatra;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

final class SelectionFlags {
    private final Set keys;

    private final boolean eligible;
    private final boolean allRemovable;
    private final boolean allDirectory;
    private final boolean allVersioned;
    private final boolean allFlagged;

    public SelectionFlags(Set list) {
        // Nodes that are not safe or have no kind add no key, so a set of unsafe nodes yields an
        // empty key set.
        this.keys = eligibleKeys(list);
        this.allRemovable = SvnNodeKind.REMOVABLE_KINDS.containsAll(keys);
        // Subset tests pass for an empty key set; allDirectory also needs each node to have a
        // parent or be a root.
        this.allDirectory = SvnNodeKind.DIRECTORY_KINDS.containsAll(keys) && allHaveParent(list);
        this.allVersioned = SvnNodeKind.VERSIONED_KINDS.containsAll(keys);
        // True for an empty set, since no node fails the check.
        this.eligible = allSafe(list);
        this.allFlagged = allFlaggedIn(list);
    }

    public boolean isEligible() {
        return eligible;
    }

    public boolean isFlagged() {
        return allFlagged;
    }

    public boolean isAllDirectory() {
        if (!eligible) {
            return false;
        }
        // Gives the removable-kinds result once every node is safe.
        return allRemovable;
    }

    public boolean isAllFiles() {
        if (!isAllDirectory()) {
            return false;
        }
        return allDirectory;
    }

    public boolean isAllVersioned() {
        if (!isAllDirectory()) {
            return false;
        }
        return allVersioned;
    }

    public boolean isAllDirectoryAndFiles() {
        if (!isAllDirectory()) {
            return false;
        }
        return allDirectory && allVersioned;
    }

    public boolean containsOnly(SvnNodeKind kind) {
        if (!eligible) {
            return false;
        }
        // True when every safe node's kind equals the given kind, or when no node contributed a
        // kind.
        return Collections.singleton(kind).containsAll(keys);
    }

    public boolean containsAllKeys(Set kinds) {
        if (!eligible) {
            return false;
        }
        return kinds.containsAll(keys);
    }

    private static boolean allHaveParent(Set set) {
        for (DirectoryNode node : (Set<DirectoryNode>)set) {
            // Roots count as having a parent.
            if (node.getParentNode() == null && !node.isRoot()) {
                return false;
            }
        }
        return true;
    }

    private static boolean allFlaggedIn(Set set) {
        for (DirectoryNode node : (Set<DirectoryNode>)set) {
            Boolean flagged = node.getFlagged();
            if (flagged == null || !flagged) {
                return false;
            }
        }
        return true;
    }

    private static boolean allSafe(Set set) {
        for (DirectoryNode n : (Set<DirectoryNode>)set) {
            if (!n.isSafe()) {
                return false;
            }
        }
        return true;
    }

    private static Set eligibleKeys(Set set) {
        Set result = new HashSet<>();
        for (DirectoryNode n : (Set<DirectoryNode>)set) {
            SvnNodeKind kind = n.getKind();
            if (n.isSafe() && kind != null) {
                result.add(kind);
            }
        }
        return result;
    }
}
