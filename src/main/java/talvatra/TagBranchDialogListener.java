package talvatra;

import org.jetbrains.annotations.NotNull;

/**
 * Puts the tag or branch chosen in the browser dialog into the chooser's field once the dialog is
 * confirmed.
 */
final class TagBranchDialogListener extends BaseTask2 {
    private final TagBranchChooser chooser;
    private final TagBranchBrowserDialog dialog;

    TagBranchDialogListener(@NotNull final TagBranchChooser chooser, @NotNull final TagBranchBrowserDialog dialog) {
        this.chooser = chooser;
        this.dialog = dialog;
    }

    @Override
    protected void run() {
        final RootLayoutEntry result = dialog.getResult();
        if (result != null) {
            chooser.applyResult(result);
        }
    }
}
