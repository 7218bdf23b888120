package talvatra;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.jetbrains.annotations.Nullable;

/**
 * Builds revision nodes from log entries.
 */
final class RevisionTreeBuilder {
    /**
     * Filters the entries first, then builds one top-level node per remaining entry, keeping list
     * order. Each node carries its nested entries as children.
     */
    public static List buildTree(List entries, RevisionRangeSelection sourceUrl) {
        entries = Lists.filter(entries, new LogEntryFilter(true));

        final RevisionTreeBuilder builder = new RevisionTreeBuilder(sourceUrl.getSource().getPath(), sourceUrl.getStartRevision());

        final List result = new ArrayList();

        for (final Iterator i = entries.iterator(); i.hasNext();) {
            final LogEntry logEntry = (LogEntry) i.next();
            result.add(builder.createNode(logEntry, false, null, 0));
        }

        return result;
    }

    /**
     * These change while nodes are built: once an entry copied the tracked path, later entries are
     * matched against the copy source. The order of entries therefore matters, and one builder
     * follows a single history.
     */
    private SvnUrl currentPath;
    private SvnUrl currentCopyPath;
    private RevisionNode rootNode;

    public RevisionTreeBuilder(SvnUrl currentPath, SvnUrl currentCopyPath) {
        this.currentPath = currentPath;
        this.currentCopyPath = currentCopyPath;
    }

    public void setRootRevision(LogEntry logEntry) {
        rootNode = createNode(logEntry, false, null, 0);
    }

    public RevisionNode getRootNode() {
        return rootNode;
    }

    private RevisionNode createNode(LogEntry entry, boolean nested, @Nullable RevisionNode parent, int depth) {
        final List changedPaths = entry.getChangedPaths();
        // A nested (merged) entry stands where its changes lie, on the branch it was made on;
        // the others at the tracked path.
        final SvnUrl location = nested ? ChangedPath.commonRoot(changedPaths, true) : currentPath;

        boolean nodeMatching = false;
        for (final Iterator i = changedPaths.iterator(); i.hasNext();) {
            final ChangedPath path = (ChangedPath) i.next();

            // A node matches when any changed path lies under its location. The first hit is
            // enough.
            if (location != null && location.contains(path.getUrl())) {
                nodeMatching = true;
                break;
            }
        }

        final RevisionNode node = new RevisionNode(location, nested ? location : currentCopyPath, entry, nodeMatching, parent, depth);

        for (final Iterator i = entry.getChildren().iterator(); i.hasNext();) {
            final LogEntry child = (LogEntry) i.next();
            // The recursion also runs the copy-following step below for each nested entry, so
            // nested entries can move the tracked paths too.
            node.addChild(createNode(child, true, node, depth + 1));
        }

        // Continue with the copy sources of the tracked paths, if this entry copied them.
        final CopyIndex index = new CopyIndex(entry);

        final PathRevision copyPath = index.findCopy(currentPath);
        final SvnUrl copySource = copyPath != null ? copyPath.getPath(): null;
        // When there is no copy, the tracked path stays the same.
        if (copySource != null) {
            currentPath = copySource;
        }

        final PathRevision cp2 = index.findCopy(currentCopyPath);
        currentCopyPath = cp2 != null ? cp2.getPath(): currentCopyPath;

        return node;
    }
}
