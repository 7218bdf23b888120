/*
 * Models one directory in a project tree. A node holds its parent link, a fixed location key, a
 * replaceable directory entry and two lists: child nodes and extra children. Callers replace those
 * lists wholesale through the setters and read them back as unmodifiable views. Key, repository
 * path and file key all derive from the entry and stay null until one is set. findByPath searches
 * any Selectable tree depth-first, pruning subtrees whose path cannot contain the target.
 */
package talvatra;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The ProjectNode is part of the project tree structure.
 *
 * - RootNode is the logical root of the project tree.
 * - RootNode has one WorkingCopyNode2 per working copy.
 * - each node has zero or more child project nodes and zero or more extra children (file entries).
 */
public class ProjectNode implements Selectable, ChangeSetItem
{

    /**
     * Top-level node with no parent; its entry is set later through setProjectEntry.
     */
    public static @NotNull ProjectNode create(@NotNull FileKey location) {
        return new ProjectNode(null, null, location);
    }

    /**
     * Linked to its parent for WorkingCopyNode2.findRoot; the entry starts null.
     */
    public static @NotNull ProjectNode createChild(@NotNull ProjectNode parent, @NotNull FileKey location) {
        return new ProjectNode(parent, null, location);
    }

    public static @Nullable Selectable findByPath(@NotNull Selectable node, @NotNull RepoPath2 targetPath) {
        // quick path
        final RepoPath2 nodePath = node.getRepoPath();
        // A node without a path, such as RootNode or a ProjectNode with no entry, is not pruned,
        // and its children are still searched.
        if (nodePath != null && !nodePath.isAncestorOf(targetPath, true)) {
            return null;
        }
        if (Objects.equals(nodePath, targetPath)) {
            return node;
        }
        // Children are tried in order and the first hit wins; if two children both hold the target
        // path, the earlier one is returned.
        for (final Selectable child : (List<Selectable>) node.getChildren()) {
            final Selectable result = findByPath(child, targetPath);
            if (result != null) {
                return result;
            }
        }
        return null;
    }

    /**
     * Owned by this node and changed only by the setters, which replace the contents in full. The
     * getters return read-only views, so a view obtained earlier reflects later replacements.
     */
    private final List children = new ArrayList();
    private final List extraChildren = new ArrayList();

    private final ProjectNode parent;
    private final FileKey location;
    private DirectoryNode projectEntry;

    protected ProjectNode(ProjectNode parent, DirectoryNode projectEntry, FileKey location)
    {
        this.parent = parent;
        this.projectEntry = projectEntry;
        this.location = location;
    }

    @Override
    public List getChildren() {
        return Collections.unmodifiableList(this.children);
    }

    @Override
    public @Nullable FileKey getFileKey() {
        // Taken from the entry's repository path, not from location, so it can differ from
        // getLocation.
        return this.projectEntry != null ? this.projectEntry.getRepoPath().getPath() : null;
    }

    @Override
    public @Nullable RepoPath2 getRepoPath() {
        return this.projectEntry != null ? this.projectEntry.getRepoPath() : null;
    }

    @Override
    public List getExtraChildren() {
        return Collections.unmodifiableList(this.extraChildren);
    }

    @Override
    public @Nullable String getKey() {
        return this.projectEntry != null ? this.projectEntry.getName() : null;
    }

    @Override
    public String toString()
    {
        return "projectDirectory: " + (this.projectEntry != null ? this.projectEntry.getName() : null);
    }

    public FileKey getLocation() {
        return this.location;
    }

    protected @Nullable ProjectNode getParent() {
        return this.parent;
    }

    public final @Nullable DirectoryNode getProjectEntry() {
        return this.projectEntry;
    }

    public boolean hasNoProjectEntry() {
        return this.projectEntry == null;
    }

    public void setProjectEntry(DirectoryNode entry) {
        this.projectEntry = entry;
    }

    /**
     * Elements are copied in, so later changes to the passed collection do not reach this node.
     */
    public void setExtraChildren(Collection children) {
        this.extraChildren.clear();
        this.extraChildren.addAll(children);
    }

    public void setChildren(Collection children) {
        this.children.clear();
        this.children.addAll(children);
    }

}
