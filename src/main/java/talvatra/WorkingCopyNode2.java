/*
 * Root ProjectNode of one working copy, carrying its model and the two display names RootNode
 * assigns. refresh rebuilds the node tree below it from the model's directories, and the lookups
 * and walks then read that tree. visit drives every walk. It calls the visitor for each node at or
 * below a start key, passing that node's files and child entries, and descends only through nodes
 * on the way to or below that key. The lookups and walks assert the UI thread, either directly or
 * through visitAll.
 */
package talvatra;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Project node representing the root of a working copy, decorated by its display names.
 */
public final class WorkingCopyNode2 extends ProjectNode
{

    public static @NotNull WorkingCopyNode2 create(@NotNull WorkingCopyModel workingCopy) {
        return new WorkingCopyNode2(workingCopy);
    }

    /**
     * Follows parent links to the top node and casts it; a top node that is not a WorkingCopyNode2
     * throws ClassCastException.
     */
    public static @NotNull WorkingCopyNode2 findRoot(@NotNull ProjectNode node) {
        ProjectNode next = node.getParent();
        while (next != null) {
            node = next;
            next = node.getParent();
        }
        final WorkingCopyNode2 result = (WorkingCopyNode2) node;
        assert result != null;
        return result;
    }

    private final WorkingCopyModel workingCopy;

    /**
     * Null until setNames runs; RootNode calls it from its constructor, and getKey returns this
     * value.
     */
    private String projectDirectoryName;
    private String projectName;

    private WorkingCopyNode2(@NotNull WorkingCopyModel workingCopy) {
        // Starts with the model's root entry at the root location, so the node can be walked
        // before the first refresh.
        super(null, workingCopy.getRootModel(), FileKey.ROOT);
        this.workingCopy = workingCopy;
    }

    @Override
    public String getKey() {
        return this.projectDirectoryName;
    }

    public String getProjectName()
    {
        return this.projectName;
    }

    public @NotNull WorkingCopyModel getWorkingCopy() {
        assert this.workingCopy != null;
        return this.workingCopy;
    }

    public void visitAll(FileKey root, NodeVisitor visitor) {
        ApplicationContext.assertUiThread();
        visit(root, this, null, visitor);
    }

    /**
     * Gathers every directory entry visited from visitedEntry down into children, and every file
     * of those directories into extraChildren. A null set means that kind is not collected. The
     * results are added to the caller's sets only after the walk.
     */
    public void collectEntries(
        @NotNull FileKey visitedEntry,
        @Nullable Set extraChildren,
        @Nullable Set children)
    {
        assert visitedEntry != null;
        final Set extraChildrenResult = extraChildren != null ? new HashSet() : null;
        final Set childResult = children != null ? new HashSet() : null;
        visitAll(visitedEntry, (file, extraChildren1, children1, parent) -> {
            if (childResult != null) {
                childResult.add(file);
            }
            if (extraChildrenResult != null) {
                extraChildrenResult.addAll(extraChildren1);
            }
            return true;
        });
        if (extraChildrenResult != null) {
            extraChildren.addAll(extraChildrenResult);
        }
        if (childResult != null) {
            children.addAll(childResult);
        }
    }

    public @NotNull Set collectFiles(@NotNull FileKey visitedEntry) {
        assert visitedEntry != null;

        final Set result = new HashSet();

        // Collects the visited entries only, then keeps just those whose isFile is true.
        collectEntries(visitedEntry, null, result);
        // now remove directories
        for (final Iterator i = result.iterator(); i.hasNext();) {
            final DirectoryNode entry = (DirectoryNode) i.next();
            if (!entry.isFile()) {
                i.remove();
            }
        }

        assert result != null;
        return result;
    }

    public boolean hasUnversionedChildren(@NotNull DirectoryNode directoryNode2)
    {
        assert directoryNode2 != null;

        // A one-element array lets the lambda set the flag. Returning false stops descent below an
        // unversioned entry, but sibling subtrees are still walked. The start directory itself is
        // checked too.
        final boolean[] result = new boolean[] { false };
        visitAll(directoryNode2.getKey(), (file, extraChildren, children, parent) -> {
            if (!file.isVersioned()) {
                result[0] = true;
                return false;
            }
            return true;
        });

        return result[0];
    }

    public @Nullable DirectoryNode findProjectEntry(FileKey file) {
        ApplicationContext.assertUiThread();
        final ProjectNode entry = findNode(this, file);
        return entry != null ? entry.getProjectEntry() : null;
    }

    public @Nullable FileNode2 findChildEntry(@NotNull FileKey path) {
        assert path != null;

        ApplicationContext.assertUiThread();
        // The root has no parent folder, and so no file entry.
        if (path.isRoot()) return null;
        final ProjectNode folder = findNode(this, path.getParent());
        if (folder == null) return null;
        for (final Iterator i = folder.getExtraChildren().iterator(); i.hasNext();) {
            final FileNode2 file = (FileNode2) i.next();
            // Matches by name among the parent folder's files; for a/b.txt it finds node a, then
            // the extra child named b.txt.
            if (file.getName().equals(path.getName())) {
                return file;
            }
        }
        return null;
    }

    public List getChildEntries(FileKey file) {
        ApplicationContext.assertUiThread();
        final ProjectNode node = findNode(this, file);
        if (node == null) return Collections.emptyList();
        final List entries = new ArrayList();
        for (final Iterator i = node.getChildren().iterator(); i.hasNext();) {
            final ProjectNode childNode = (ProjectNode) i.next();
            // Can add null for a child node that has no entry yet.
            entries.add(childNode.getProjectEntry());
        }
        return entries;
    }

    /**
     * Brings the nodes below this one in line with the working copy's last scan: each directory
     * gets a node (kept where its directory was there before), each node the directory's entry and
     * its files as extra children. Must run on the model thread.
     */
    public void refresh() {
        ApplicationContext.assertUiThread();
        final Map nodes = new HashMap();
        // Seeded with the root so the first callback finds its node. Each callback then registers
        // its subdirectories' nodes, so this relies on visitModels reaching a directory before its
        // subdirectories; otherwise nodes.get returns null.
        nodes.put(FileKey.ROOT, this);
        this.workingCopy.visitModels(FileKey.ROOT, (directory, files, subdirectories, parent) -> {
            final ProjectNode node = (ProjectNode) nodes.get(directory.getKey());
            node.setProjectEntry(directory);
            node.setExtraChildren(files);
            // Existing children are indexed by location, so a directory that was already present
            // keeps its node object until its own callback updates it.
            final Map kept = new HashMap();
            for (final Iterator i = node.getChildren().iterator(); i.hasNext();) {
                final ProjectNode child = (ProjectNode) i.next();
                kept.put(child.getLocation(), child);
            }
            final List children = new ArrayList();
            for (final DirectoryNode subdirectory : subdirectories) {
                final ProjectNode known = (ProjectNode) kept.get(subdirectory.getKey());
                // New directories get a fresh child linked to this node.
                final ProjectNode child = known != null ? known : ProjectNode.createChild(node, subdirectory.getKey());
                children.add(child);
                nodes.put(subdirectory.getKey(), child);
            }
            node.setChildren(children);
            return true;
        });
    }

    public void setNames(String projectDirectoryName, String projectName)
    {
        this.projectDirectoryName = projectDirectoryName;
        this.projectName = projectName;
    }

    /**
     * Descends into the first child whose entry key is an ancestor of, or equal to, file. For
     * a/b/c it goes root, a, a/b, a/b/c. It returns null if a node on the way has no entry or no
     * child covers file.
     */
    private @Nullable ProjectNode findNode(@NotNull ProjectNode projectNode, @NotNull FileKey file)
    {
        assert projectNode != null;
        assert file != null;

        final DirectoryNode directoryNode = projectNode.getProjectEntry();
        if (directoryNode == null) return null;
        final FileKey filePath = directoryNode.getKey();
        if (filePath.equals(file)) {
            return projectNode;
        }

        for (final Iterator i = projectNode.getChildren().iterator(); i.hasNext();)
        {
            final ProjectNode currentNode = (ProjectNode) i.next();
            final DirectoryNode currentDirectoryNode = currentNode.getProjectEntry();
            if (currentDirectoryNode == null) continue;
            final FileKey currentFilePath = currentDirectoryNode.getKey();

            if (currentFilePath.isAncestorOrSelfOf(file)) {
                return findNode(currentNode, file);
            }
        }
        return null;
    }

    private static void visit(
        @NotNull FileKey visitedFile,
        @NotNull ProjectNode projectNode,
        @Nullable DirectoryNode parentEntry,
        @NotNull NodeVisitor visitor)
    {
        assert visitedFile != null;
        assert projectNode != null;
        assert visitor != null;

        final DirectoryNode currentEntry = (DirectoryNode) Preconditions.checkNotNull(projectNode.getProjectEntry());
        final FileKey currentFile = currentEntry.getKey();

        // True when this node lies at or under the start key; only such nodes are passed to the
        // visitor.
        final boolean currentVisited = visitedFile.isAncestorOrSelfOf(currentFile);

        if (currentVisited) {
            final List children = new ArrayList();
            for (final Iterator i = projectNode.getChildren().iterator(); i.hasNext();) {
                final ProjectNode subChild = (ProjectNode) i.next();
                final DirectoryNode directoryNode = subChild.getProjectEntry();
                if (directoryNode == null) continue;
                children.add(directoryNode);
            }
            // Returning false skips only this node's subtree; the caller's loop still visits its
            // siblings.
            if (!visitor.visit(currentEntry, Collections.unmodifiableList(projectNode.getExtraChildren()), children, parentEntry)) {
                return;
            }
        }

        // Also descends through strict ancestors of the start key so the walk can reach it from
        // the root. Starting at a/b, for example, root and a are not visited, but their children
        // are searched; children off that path fail both tests at the next level and stop there.
        if (currentVisited || currentFile.isStrictAncestorOf(visitedFile)) {
            for (final Iterator i = projectNode.getChildren().iterator(); i.hasNext();) {
                visit(visitedFile, (ProjectNode) i.next(), currentEntry, visitor);
            }
        }
    }

}
