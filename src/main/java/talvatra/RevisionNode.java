/*
 * Tree node over a log entry that links to its parent and gains children through addChild.
 * RevisionTreeBuilder creates these nodes recursively. The static helpers work on any
 * RevisionRangeProvider: isAdded scans the entry's changed paths, getRevisionNumber uses it to
 * step one revision back, and findOldest picks the node with the lowest revision.
 */
package talvatra;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * One node of a revision tree: a log entry, the tracked path and copy path at that revision, and
 * the nested entries as children. Nested nodes carry the location of their changes for both paths.
 */
public final class RevisionNode implements RevisionRangeProvider {

    private final SvnUrl path;
    private final SvnUrl copyPath;
    private final LogEntry revisionInfo;
    private final boolean matching;
    private final RevisionNode parent;
    private final int depth;
    /**
     * A list of {link RevisionNode}.
     */
    private List children;
    /**
     * Starts as NodeData.EMPTY and is replaced through setNodeData. PropertyColumn reads property
     * values from it.
     */
    private NodeData nodeData = NodeData.EMPTY;

    public RevisionNode(@Nullable SvnUrl path, @Nullable SvnUrl copyPath, LogEntry revisionInfo, boolean matching, @Nullable RevisionNode parent, int depth) {
        this.path = path;
        this.copyPath = copyPath;
        this.revisionInfo = revisionInfo;
        this.matching = matching;
        this.parent = parent;
        this.depth = depth;
    }

    @Override
    @Nullable
    public SvnUrl getRevisionRange() {
        return path;
    }

    @Override
    public LogEntry getLogEntry() {
        return revisionInfo;
    }

    @Override
    public String toString() {
        // A null path prints as "null", giving for example "null@42".
        return path + "@" + revisionInfo.getRevision();
    }

    public NodeData getNodeData() {
        return nodeData;
    }

    @Nullable
    public SvnUrl getCopyPath() {
        return copyPath;
    }

    @Nullable
    public RevisionNode getParent() {
        return parent;
    }

    public int getDepth() {
        return depth;
    }

    /**
     * Returns a list of {link RevisionNode}.
     */
    @NotNull
    public List getChildren() {
        // Callers get a read-only view or the shared empty list, never the backing list itself.
        // Only addChild changes the children.
        return children != null ? Collections.unmodifiableList(children): Collections.emptyList();
    }

    public int getPathCount() {
        // Counts the changed paths of the whole log entry, not just those under this node's path.
        return revisionInfo.getChangedPaths().size();
    }

    public boolean isMatching() {
        return matching;
    }

    public void setNodeData(NodeData nodeData) {
        this.nodeData = nodeData;
    }

    void addChild(@NotNull RevisionNode node) {
        if (children == null) {
            children = new ArrayList();
        }

        children.add(node);
    }

    public static boolean isAdded(RevisionRangeProvider p) {
        final LogEntry ri = p.getLogEntry();

        final SvnUrl path = p.getRevisionRange();
        for (final ChangedPath cp : (List<ChangedPath>) ri.getChangedPaths()) {
            // Returns true as soon as one changed path equals the provider's path and has the
            // DELETED change kind.
            if (cp.getPath().equals(path) && cp.getChangeKind() == ChangeKind3.DELETED) {
                return true;
            }
        }

        return false;
    }

    /**
     * Returns the node's revision number, or the preceding one if {@link #isAdded} holds.
     */
    public static long getRevisionNumber(RevisionRangeProvider p) {
        final LogEntry ri = p.getLogEntry();

        if (isAdded(p)) {
            // Example: for revision 120 with such a path, 119 is returned.
            return ri.getRevision() - 1;
        }

        return ri.getRevision();
    }

    @Nullable
    public static RevisionNode findOldest(Collection collection) {
        if (collection.isEmpty()) {
            return null;
        }

        // Starts from the first element. The strict comparison keeps the earliest of equal
        // revisions, so revisions 5, 3, 3 yield the first 3.
        RevisionNode result = (RevisionNode) collection.iterator().next();
        for (Iterator i = collection.iterator(); i.hasNext();) {
            final RevisionNode current = (RevisionNode) i.next();
            if (current.getLogEntry().getRevision() < result.getLogEntry().getRevision()) {
                result = current;
            }
        }

        return result;
    }
}
