package talvatra;

import org.jetbrains.annotations.NotNull;

/**
 * Runs when the merge dialog is confirmed: starts the merge the dialog describes.
 */
final class MergeDialogListener extends BaseTask2 {
    @NotNull
    private final MergeCommand command;
    @NotNull
    private final MergeDialog dialog;
    @NotNull
    private final FileNode node;
    @NotNull
    private final ActionContext2 context;

    MergeDialogListener(@NotNull final MergeCommand command, @NotNull final MergeDialog dialog, @NotNull final FileNode node, @NotNull final ActionContext2 context) {
        this.command = command;
        this.dialog = dialog;
        this.node = node;
        this.context = context;
    }

    @Override
    protected void run() {
        command.performMerge(dialog, node, context);
    }
}
