package talvatra;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Removes the selected files from version control once the remove dialog is confirmed, with the
 * options chosen there.
 */
final class RemoveItemsTask extends BaseTask2 {
    @NotNull
    private final RemoveAction action;
    @NotNull
    private final RemoveDialog dialog;
    @NotNull
    private final ItemList items;

    RemoveItemsTask(@NotNull final RemoveAction action, @NotNull final RemoveDialog dialog, @NotNull final ItemList items) {
        this.action = action;
        this.dialog = dialog;
        this.items = items;
    }

    @Override
    protected void run() {
        final List<RepoPath2> paths = new ArrayList<>();
        for (final Object item : items.getItems()) {
            paths.add(((FileNode2) item).getRepoPath());
        }
        CommandPerformer.execute(action.rootProvider, new RemoveCommand(paths, dialog.isDeleteLocally(), dialog.isForceRemoval()), RemoveAction.getCommandId());
    }
}
