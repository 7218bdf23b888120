package talvatra;

import org.jetbrains.annotations.NotNull;

/**
 * Opens the merge dialog for the node once the layout of its project has been loaded, whether or
 * not a layout was found.
 */
final class LayoutCallback implements ResultCallback<TagBranchLayout> {
    @NotNull
    private final MergeCommand command;
    @NotNull
    private final FileNode node;

    LayoutCallback(@NotNull MergeCommand command, @NotNull FileNode node) {
        this.command = command;
        this.node = node;
    }

    @Override
    public void openWithRoot(@NotNull TagBranchLayout layout) {
        command.openMergeDialog(node);
    }

    @Override
    public void openInCurrentWindow() {
        command.openMergeDialog(node);
    }
}
