package talvatra;

import org.jetbrains.annotations.NotNull;

/**
 * Runs when the two-source merge dialog is confirmed: starts the merge the dialog describes.
 */
final class MergeDialogCallback extends BaseTask2 {
    @NotNull
    private final MergeSourceCommand command;
    @NotNull
    private final MergeTwoSourcesDialog dialog;
    @NotNull
    private final FileNode target;

    MergeDialogCallback(@NotNull final MergeSourceCommand command, @NotNull final MergeTwoSourcesDialog dialog, @NotNull final FileNode target) {
        this.command = command;
        this.dialog = dialog;
        this.target = target;
    }

    @Override
    protected void run() {
        command.runMerge(dialog, target);
    }
}
