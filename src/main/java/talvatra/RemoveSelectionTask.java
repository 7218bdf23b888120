package talvatra;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Removes the selected directories from version control once the remove dialog is confirmed,
 * with the options chosen there.
 */
final class RemoveSelectionTask extends BaseTask2 {
    @NotNull
    private final RemoveAction action;
    @NotNull
    private final RemoveDialog dialog;
    @NotNull
    private final SelectionSet selection;

    RemoveSelectionTask(@NotNull final RemoveAction action, @NotNull final RemoveDialog dialog, @NotNull final SelectionSet selection) {
        this.action = action;
        this.dialog = dialog;
        this.selection = selection;
    }

    @Override
    protected void run() {
        final List<RepoPath2> paths = new ArrayList<>();
        for (final Object node : NodeFactory.toList(selection.getItems())) {
            paths.add(((FileNode) node).getRepoPath());
        }
        CommandPerformer.execute(action.rootProvider, new RemoveCommand(paths, dialog.isDeleteLocally(), dialog.isForceRemoval()), RemoveAction.getCommandId());
    }
}
