/*
 * Receives the outcome of WorkingCopyOpener's window decision and resets the opener's project
 * manager to the chosen project. It does so either under a given tree view, whose selection is
 * cleared first, or under the manager's current project node, and passes onDone along in both
 * cases.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

class OpenCallback implements ResultCallback<ProjectTreeView> {
    final WorkingCopyOpener owner;
    final Project2 branch;
    final Runnable onDone;

    OpenCallback(WorkingCopyOpener owner, Project2 branch, Runnable afterOpen) {
        this.owner = owner;
        this.branch = branch;
        this.onDone = afterOpen;
    }

    @Override
    public void openWithRoot(@NotNull ProjectTreeView root) {
        root.clearSelection();

        owner.context.resetProject(branch, root, onDone);
    }

    @Override
    public void openInCurrentWindow() {
        owner.context.resetProject(branch, owner.context.getProjectNode(), onDone);
    }
}
