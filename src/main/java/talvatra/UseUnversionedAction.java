/*
 * Continues with an unversioned directory: records the path on the host dialog, which also updates
 * the open-mode page, then runs onSuccess to advance the wizard.
 */
package talvatra;

import java.nio.file.Path;

class UseUnversionedAction extends AbstractTask {
    final ChooseDirectoryPage owner;
    final Path path;
    final Runnable onSuccess;

    UseUnversionedAction(ChooseDirectoryPage page, Path path, Runnable onSuccess) {
        this.owner = page;
        this.path = path;
        this.onSuccess = onSuccess;
    }

    @Override
    protected void execute() {
        ((OpenWorkingCopyDialog) owner.getHost()).setSelectedPath(path);
        onSuccess.run();
    }
}
