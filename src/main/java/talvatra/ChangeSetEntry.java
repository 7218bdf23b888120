package talvatra;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * One working copy's part of a change set node: the change set's nodes found in that working copy
 * by the last refresh.
 */
public final class ChangeSetEntry implements DirectoryTarget {

    @Nullable
    private final DirectoryNode directory;
    /** The node this entry belongs to; a node built after its entries attaches itself. */
    @Nullable
    ChangeSetNode node;
    @Nullable
    private DirectoryNode entry;

    /** Nodes marked during the running refresh (between reset and select). */
    private final List marked = new ArrayList();
    /** Nodes of the last completed refresh. */
    private List selected = new ArrayList();

    /**
     * @param directory the working copy's root directory
     * @param node      the change set node, or null when it attaches itself later
     */
    public ChangeSetEntry(@Nullable DirectoryNode directory, @Nullable ChangeSetNode node) {
        this.directory = directory;
        this.node = node;
        this.entry = directory;
    }

    @Override
    public @Nullable DirectoryNode getDirectory() {
        return this.directory;
    }

    @Override
    public @Nullable DirectoryNode getEntry() {
        return this.entry;
    }

    /**
     * Replaces the root entry with the working copy's current one after a rescan.
     */
    public void setEntry(@Nullable DirectoryNode entry) {
        this.entry = entry;
    }

    @Override
    public @NotNull OperationResult getChangeSet() {
        return Preconditions.checkNotNull(this.node).getChangeSet();
    }

    /**
     * Starts a refresh: forgets the marks of the previous one.
     */
    public void reset() {
        this.marked.clear();
    }

    /**
     * Marks a node of the working copy as part of the change set.
     */
    void mark(@NotNull FileNode fileNode) {
        this.marked.add(fileNode);
    }

    /**
     * Ends a refresh: the marked nodes become the entry's nodes.
     */
    public void select() {
        this.selected = new ArrayList(this.marked);
    }

    @Override
    public @NotNull List collect(@NotNull List statuses) {
        for (final Object next : this.selected) {
            final Status2 status = ((FileNode) next).getStatus();
            if (status != null) {
                statuses.add(status);
            }
        }
        return statuses;
    }

    @Override
    public String toString() {
        return "change set entry: " + this.directory + " (" + this.selected.size() + " nodes)";
    }
}
