/*
 * A selection action that removes selected working copies from the tree view's project. It is
 * enabled only when every selected node is a ProjectNode whose entry exists and whose model is
 * open. Running it collects each selected node's root path and opens a confirmation dialog. If the
 * selection covers every root, the dialog offers to remove the whole project through
 * RemoveProjectAction; otherwise it removes just those roots through RemoveWorkingCopiesAction.
 * Both actions read treeView, projectManager and listener back from this task.
 */
package talvatra;

import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

public final class RemoveWorkingCopiesTask extends AbstractSelectionAction2 {
    final ProjectManager projectManager;
    final ResultListener listener;
    final ProjectTreeView treeView;

    public RemoveWorkingCopiesTask(@NotNull SelectionModel struct, ProjectTreeView projectTreeView, ProjectManager projectManager, ResultListener fileStatusListener) {
        super(struct);
        // The super call comes first as Java requires, so this check runs after the superclass has
        // already received struct.
        if (struct == null) {
            throwNullArgument(0);
        }

        this.projectManager = projectManager;
        this.listener = fileStatusListener;
        this.treeView = projectTreeView;

        // Runs after all fields are assigned so that the state checks see them.
        updateState();
    }

    protected boolean isEnabled(@NotNull SelectionModel struct) {
        if (struct == null) {
            throwNullArgument(1);
        }

        if (!super.isEnabled(struct))
            return false;

        List nodes = struct.getNodes(true);
        // An empty selection disables the action.
        if (nodes.isEmpty())
            return false;

        // One node of another type, a missing entry or a closed model disables the whole action,
        // not just that node.
        for (Iterator iterator = nodes.iterator(); iterator.hasNext(); ) {
            Selectable2 localPath2 = (Selectable2) iterator.next();
            if (!(localPath2 instanceof ProjectNode))
                return false;

            DirectoryNode directoryNode2 = ((ProjectNode) localPath2).getProjectEntry();
            if (directoryNode2 == null || directoryNode2.getModel().isClosed())
                return false;
        }

        return true;
    }

    protected void removeWorkingCopies(@NotNull SelectionModel struct) {
        if (struct == null) {
            throwNullArgument(2);
        }

        Project2 project = (Project2) Preconditions.checkNotNull(this.treeView.getProject());
        PathList wcs = project.getRoots();

        // A set, so several nodes on one root count once; this matters for both the containsAll
        // test and the size test below.
        Set files = new HashSet();
        for (Iterator iterator = struct.getNodes(true).iterator(); iterator.hasNext(); ) {
            Selectable2 node = (Selectable2) iterator.next();
            // Assumes the selection passed isEnabled: a node that is not a ProjectNode, or that
            // has no entry, would make this line throw.
            files.add(((ProjectNode) node).getProjectEntry().getModel().getRootPath());
        }

        final Host host = this.treeView.getFileList();

        // When the selection covers every root, nothing would be left, so removing the project is
        // offered instead. Example: roots {a, b} with selection {a, b} take this branch, while
        // selection {a} takes the other.
        if (files.containsAll(wcs.getPaths())) {
            CheckboxDialog dialog = new CheckboxDialog(null, ProjectStrings.getRemoveWorkingCopy(), "Do you want to remove the project?",
                    "You have selected to remove all working copies. This is not possible, but you may remove the project instead.",
                    "Remove Project", false, host.getActionContext());
            dialog.open(new RemoveProjectAction(this, project));
        } else {
            String message;
            // Counts distinct root paths, so two nodes on the same root still get the singular
            // message.
            if (files.size() == 1)
                message = "Do you want to remove the selected working copy from the project?";
            else
                message = "Do you want to remove the selected working copies from the project?";

            CheckboxDialog dialog = new CheckboxDialog(null, ProjectStrings.getRemoveWorkingCopy(), message, "This will not remove any files on disk. Only the link within the project will be removed.",
                    "Remove", false, host.getActionContext());
            // Hands the action the current roots and the chosen paths; the roots are filtered only
            // when the action runs.
            dialog.open(new RemoveWorkingCopiesAction(this, wcs, files, project, host));
        }
    }

    protected boolean isApplicable(@NotNull SelectionModel struct) {
        if (struct == null) {
            throwNullArgument(3);
        }

        // Visibility and canRun both go through isEnabledFor, so they agree.
        return isEnabledFor(struct);
    }

    @Override
    protected boolean isVisible(@NotNull Object object) {
        return isApplicable((SelectionModel) object);
    }

    @Override
    protected void execute(@NotNull Object object) {
        removeWorkingCopies((SelectionModel) object);
    }

    @Override
    protected boolean canRun(@NotNull Object object) {
        return isEnabledFor((SelectionModel) object);
    }

    private static void throwNullArgument(int n) {
        // The message names argument 0 whatever n is.
        String str = String.format("Argument %s for @NotNull parameter must not be null", "0");
        throw new IllegalArgumentException(str);
    }
}
