/*
 * Builds a DiffDirNode tree from the summaries that a Subversion diff-summary call reports between
 * two repository locations. The constructor creates the root with the pair of both whole locations
 * and registers it in nodesByUrl, which maps directory keys to their nodes. Each onSummary call
 * finds or creates the node for the reported path, adding missing parent directories, and writes
 * the status onto its pair. getRootNode returns the tree built so far.
 */
package talvatra;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.apache.subversion.javahl.DiffSummary;
import org.apache.subversion.javahl.callback.DiffSummaryCallback;
import org.apache.subversion.javahl.types.NodeKind;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

class DiffSummaryCollector implements DiffSummaryCallback {
    private final DiffDirNode rootNode;
    private final Map nodesByUrl;
    private final PathRevision leftSide;
    private final PathRevision rightSide;

    public DiffSummaryCollector(@NotNull PathRevision leftSide, @NotNull PathRevision rightSide) {
        this.leftSide = leftSide;
        this.rightSide = rightSide;
        rootNode = DiffDirNode.createRoot();
        nodesByUrl = new HashMap();
        DiffPair rootPair = new DiffPair(leftSide, rightSide);
        rootNode.setPair(rootPair);
        nodesByUrl.put(rootNode.getUrl(), rootNode);
    }

    public void onSummary(DiffSummary diffSummary) {
        DiffSummary.DiffKind diffKind = diffSummary.getDiffKind();
        boolean propsChanged = diffSummary.propsChanged();
        DiffStatus status = DiffStatus.fromKind(diffKind, propsChanged);

        // An entry that is unchanged with no property change adds nothing to the tree.
        if (status == DiffStatus.UNCHANGED && !propsChanged) {
            return;
        }

        try {
            FileKey path = FileKey.fromString(diffSummary.getPath());
            // Each side appends the relative path to its base location and keeps the base
            // revision.
            PathRevision leftChild = new PathRevision(leftSide.getPath().appendPath(path), leftSide.getRevision());
            PathRevision rightChild = new PathRevision(rightSide.getPath().appendPath(path), rightSide.getRevision());

            DiffPair left;
            if (diffSummary.getNodeKind() == NodeKind.dir) {
                DiffDirNode node = findOrCreateDirNode(path, leftChild, rightChild);
                left = node.getPair();
            }
            else {
                DiffFileNode node = findOrCreateFileNode(FileKey.fromString(path.getPath()), leftChild, rightChild);
                left = node.getPair();
            }

            // status combines the kind with the property change, propStatus holds the kind alone,
            // and changed records whether properties changed.
            left.setStatus(status);
            left.setPropStatus(DiffStatus.fromKind(diffKind, false));
            left.setChanged(propsChanged);
        }
        catch (CacheException e) {
            // The CacheException is rethrown wrapped in SvnWrapperException.
            throw new SvnWrapperException(e);
        }
    }

    public DiffDirNode getRootNode() {
        return rootNode;
    }

    private DiffDirNode findOrCreateDirNode(FileKey path, PathRevision left, PathRevision right) {
        // A missing directory is created under its parent, which is found or created first by
        // recursing with the parent key and parent sides. The recursion stops at the first
        // ancestor already in the map, such as the root. For example, with only the root known, a
        // file at a/b/c.txt creates a, then a/b. Each gets a fresh pair whose status stays
        // UNCHANGED until its own summary arrives.
        DiffDirNode dirNode = (DiffDirNode) nodesByUrl.get(path);
        if (dirNode != null) {
            return dirNode;
        }
        else {
            DiffDirNode node = DiffDirNode.createChild(findOrCreateDirNode(path.getParent(), toParentSide(left), toParentSide(right)), path);
            node.setPair(new DiffPair(left, right));
            nodesByUrl.put(path, node);
            return node;
        }
    }

    private DiffFileNode findOrCreateFileNode(FileKey path, PathRevision left, PathRevision right) {
        // File nodes are not kept in nodesByUrl. The parent's entries are scanned, and a new node
        // is created only when none has an equal key, so a repeated summary reuses the node.
        DiffDirNode dirNode = findOrCreateDirNode(path.getParent(), toParentSide(left), toParentSide(right));
        Iterator iterator = dirNode.getEntries().iterator();

        DiffFileNode fileNode;
        do {
            if (!iterator.hasNext()) {
                fileNode = DiffFileNode.createChild(dirNode, path);
                fileNode.setPair(new DiffPair(left, right));
                return fileNode;
            }

            fileNode = (DiffFileNode) iterator.next();
        }
        while (!fileNode.getUrl().equals(path));

        return fileNode;
    }

    @Nullable
    private static PathRevision toParentSide(PathRevision side) {
        // Returns null when the location has no parent URL; otherwise returns the parent URL at
        // the same revision.
        SvnUrl parentUrl = side.getPath().getParent();
        if (parentUrl == null) {
            return null;
        }
        return new PathRevision(parentUrl, side.getRevision());
    }
}
