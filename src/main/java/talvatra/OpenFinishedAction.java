/*
 * Runs once the open-working-copy dialog is done and turns its saved choices into one opening call
 * on the task's WorkingCopyOpener.
 */
package talvatra;

import java.nio.file.Path;

class OpenFinishedAction extends AbstractTask {
    final OpenWorkingCopyTask page;
    final OpenWorkingCopyDialog dialog;

    OpenFinishedAction(OpenWorkingCopyTask page, OpenWorkingCopyDialog dialog) {
        this.page = page;
        this.dialog = dialog;
    }

    @Override
    protected void execute() {
        final Project2 branch = dialog.getSelectedBranch();
        // A selected existing project wins over the path: the reuse flag and spec are then
        // ignored.
        if (branch != null) {
            page.owner.openThen(branch, Runnables.EMPTY);
        }
        else {
            final Path ref = dialog.getSelectedPath();
            if (dialog.isReuseExisting()) {
                page.owner.open(ref);
            }
            else {
                page.owner.openWith(ref, dialog.getSelectedSpec());
            }
        }
    }
}
