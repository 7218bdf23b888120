/*
 * Wraps at most one selected tree node, kept only if it is a DirectoryTarget, and answers
 * questions about it. The caller passes in whether a project is selected. The constructor builds a
 * SelectionFlags over the node's entry, or over an empty set when there is none. matches, hasAdded
 * and hasRemoved consult those flags only after isTopLevel passes.
 */
package talvatra;

import java.util.Collections;

import org.jetbrains.annotations.Nullable;

public final class NodeSelection {

    /**
     * Shared no-selection instance; of returns it for anything that is not a DirectoryTarget, null
     * included.
     */
    public static final NodeSelection EMPTY = new NodeSelection(null);

    private final DirectoryTarget selectedEntry;
    private final SelectionFlags matcher;

    public static NodeSelection of(Selectable node) {
        if (!(node instanceof DirectoryTarget)) {
            return EMPTY;
        }

        return new NodeSelection((DirectoryTarget) node);
    }

    private NodeSelection( DirectoryTarget selectedEntry) {
        this.selectedEntry = selectedEntry;
        this.matcher = new SelectionFlags(selectedEntry != null && selectedEntry.getEntry() != null ? Collections.singleton(selectedEntry.getEntry()) : Collections.emptySet());
    }

    public boolean isEmpty() {
        return selectedEntry == null;
    }

    public DirectoryTarget getSelectedEntry() {
        return this.selectedEntry;
    }

    public @Nullable DirectoryNode getDirectory() {
        return this.selectedEntry == null ? null : this.selectedEntry.getDirectory();
    }

    public @Nullable DirectoryNode getProjectEntry() {
        return selectedEntry == null ? null : this.selectedEntry.getEntry();
    }

    /**
     * Requires a selection: on EMPTY selectedEntry is null and this call throws
     * NullPointerException, so check isEmpty first.
     */
    public OperationResult getChangeSet() {
        return this.selectedEntry.getChangeSet();
    }

    /**
     * Gives false for any selection that is not a ChangeSetNode. A change set node gives true
     * whenever projectSelected is set, and otherwise only if its change set has at least one
     * conflict.
     */
    public boolean hasChanges(boolean projectSelected) {
        if (!(this.selectedEntry instanceof ChangeSetNode)) {
            return false;
        }

        if (projectSelected) {
            return true;
        }

        final ChangeSetNode changeSet = (ChangeSetNode) this.selectedEntry;
        return changeSet.getChangeSet().getConflictCount() > 0;
    }

    public boolean matches(SvnNodeKind kind, boolean projectSelected) {

        return isTopLevel(projectSelected) && matcher.containsOnly(kind);
    }

    public boolean hasAdded(boolean projectSelected) {
        return isTopLevel(projectSelected) && matcher.isAllVersioned();
    }

    public boolean hasRemoved(boolean projectSelected) {
        return isTopLevel(projectSelected) && matcher.isAllFiles();
    }

    /**
     * Needs an entry. It then passes when the caller reports a selected project or when the
     * entry's key is the root.
     */
    private boolean isTopLevel(boolean projectSelected) {
        final DirectoryNode projectEntry = this.getProjectEntry();
        if (projectEntry == null) return false;

        return projectSelected || projectEntry.getKey().isRoot();
    }

}
