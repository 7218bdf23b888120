/*
 * Turns a UI selection into a set of DirectoryNode project roots, dropping unversioned roots that
 * have no cached URL. It wraps that set with a SelectionFlags summary, an external-item flag and
 * the common parent from NodeFactory. Most queries combine three things: the item count, the
 * access gate from allowsAccess, and the matching SelectionFlags getter. The single-item checks
 * take an ignoreFlag argument that lets external items through.
 */
package talvatra;

import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Immutable view on a set of selected nodes and their combined flags.
 */
public final class SelectionSet {
    /**
     * Shared instance that from returns for an empty selection; it is the only instance built
     * without the filtering in from.
     */
    public static final SelectionSet EMPTY = new SelectionSet(Collections.emptySet());

    public static SelectionSet from(Set comList) {
        if (comList.isEmpty()) {
            return EMPTY;
        }
        // A ProjectNode selection gives its own project entry and a NodeContainer selection gives
        // each child's. Other selectables add nothing, and the hash set drops duplicate roots.
        Set<DirectoryNode> cacheNodes = new HashSet<>(comList.size());
        for (Selectable2 nodeSel : (Set<Selectable2>)comList) {
            if (nodeSel instanceof ProjectNode) {
                ProjectNode project = (ProjectNode)nodeSel;
                DirectoryNode projectRoot = project.getProjectEntry();
                if (projectRoot != null) {
                    cacheNodes.add(projectRoot);
                }
            }
            if (nodeSel instanceof NodeContainer) {
                for (ProjectNode element : (List<ProjectNode>)((NodeContainer)nodeSel).getChildren()) {
                    DirectoryNode projectRoot = element.getProjectEntry();
                    if (projectRoot != null) {
                        cacheNodes.add(projectRoot);
                    }
                }
            }
        }
        // Removing through the iterator is what allows filtering the set while walking it.
        for (Iterator<DirectoryNode> nodeIt = cacheNodes.iterator(); nodeIt.hasNext();) {
            DirectoryNode node = nodeIt.next();
            Status2 status = node.getStatus();
            Object info = node.getUrl();
            // A node with a null status is kept, as is any node that has cached info (the URL the
            // model holds from a scan) or is versioned.
            if (info == null && status != null && !Boolean.TRUE.equals(status.isVersioned())) {
                // Don't keep files that are not versioned and where no cache information is available.
                nodeIt.remove();
            }
        }
        // The result can be empty when every root is filtered out, and it is then a new instance
        // rather than EMPTY.
        return new SelectionSet(Collections.unmodifiableSet(cacheNodes));
    }

    private final Set items;
    private final SelectionFlags flags;
    private final boolean hasAnyFlag;
    private final DirectoryNode summary;

    private SelectionSet(@NotNull Set itemSet) {
        this.items = itemSet;
        this.flags = new SelectionFlags(itemSet);
        // Despite the field name, this is true when any item has restricted access (is an external).
        this.hasAnyFlag = anyRestricted(itemSet);
        this.summary = NodeFactory.commonParent(itemSet);
    }

    @Nullable
    public DirectoryNode single() {
        return items.size() == 1 ? (DirectoryNode)items.iterator().next() : null;
    }

    public Set getItems() {
        return items;
    }

    /**
     * True when every item is safe, which includes the empty set.
     */
    public boolean isAnyFlag() {
        return flags.isEligible();
    }

    public int size() {
        return items.size();
    }

    /**
     * Needs the access gate to pass and every item to be flagged.
     */
    public boolean isWritable(boolean ignoreFlag) {
        if (!allowsAccess(ignoreFlag)) {
            return false;
        }
        return isAllReadable();
    }

    public boolean isAllReadable() {
        return flags.isFlagged();
    }

    public boolean isSingle(boolean ignoreFlag) {
        return allowsAccess(ignoreFlag) && items.size() == 1;
    }

    /**
     * Passes for one safe item whose kind equals the given one or has no kind at all.
     */
    public boolean isSingleOf(SvnNodeKind kind, boolean ignoreFlag) {
        return allowsAccess(ignoreFlag) && items.size() == 1 && flags.containsOnly(kind);
    }

    public boolean isSingleDirectory(boolean ignoreFlag) {
        if (!isSingle(ignoreFlag)) {
            return false;
        }
        // Uses SelectionFlags.isAllDirectory, which reports the removable-kinds test.
        return flags.isAllDirectory();
    }

    public boolean isSingleFile(boolean ignoreFlag) {
        if (!isSingle(ignoreFlag)) {
            return false;
        }
        return flags.isAllFiles();
    }

    public boolean isSingleVersioned(boolean ignoreFlag) {
        if (!isSingle(ignoreFlag)) {
            return false;
        }
        return flags.isAllVersioned();
    }

    public boolean isSingleMixed(boolean ignoreFlag) {
        if (!isSingle(ignoreFlag)) {
            return false;
        }
        return flags.isAllDirectoryAndFiles();
    }

    /**
     * Only a single-item selection can pass.
     */
    public boolean isSubsetOf(Set kinds, boolean ignoreFlag) {
        if (!isSingle(ignoreFlag)) {
            return false;
        }
        return flags.containsAllKeys(kinds);
    }

    public boolean isUnrestricted() {
        return hasAnyFlag;
    }

    public boolean containsAllOf(Set kinds) {
        if (items.isEmpty()) {
            return false;
        }
        return flags.containsAllKeys(kinds);
    }

    /**
     * Reports the all-versioned result from SelectionFlags for a non-empty set.
     */
    public boolean isAnyVersioned() {
        if (items.isEmpty()) {
            return false;
        }
        return flags.isAllVersioned();
    }

    @Nullable
    public DirectoryNode getSummary() {
        return summary;
    }

    /**
     * With ignoreFlag false, any external item blocks every check that uses this gate.
     */
    private boolean allowsAccess(boolean ignoreFlag) {
        if (ignoreFlag) {
            return true;
        }
        return !hasAnyFlag;
    }

    private static boolean anyRestricted(Set list) {
        for (DirectoryNode f : (Set<DirectoryNode>)list) {
            if (f.isExternal()) {
                return true;
            }
        }
        return false;
    }
}
