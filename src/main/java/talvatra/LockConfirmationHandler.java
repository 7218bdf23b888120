/*
 * Turns the lock confirmation choice into a LockAndOpenAction. Confirming locks every listed file,
 * declining opens them without locking, and both run the same open actions.
 */
package talvatra;

import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

class LockConfirmationHandler extends ConfirmationHandler {

    final List files;
    final LockConfirmationDialog dialog;
    final Host host;
    final List openActions;
    final ProjectTreeView projectView;
    final SourceUrl sourceUrl;

    LockConfirmationHandler(final List files, final LockConfirmationDialog dialog, final Host host, final List openActions, final ProjectTreeView projectView, final SourceUrl sourceUrl) {
        this.files = files;
        this.dialog = dialog;
        this.host = host;
        this.openActions = openActions;
        this.projectView = projectView;
        this.sourceUrl = sourceUrl;
    }

    @Override
    protected void onConfirm() {
        // Copying into a HashSet drops duplicate paths and does not keep their order.
        runLockAction(new HashSet(files));
    }

    @Override
    protected void onCancel() {
        runLockAction(Collections.emptySet());
    }

    /**
     * The dialog values are read at this point, after the button press has stored them.
     */
    private void runLockAction(final Set toLock) {
        final String lockMessage = dialog.getLockComment();
        final boolean stealLocks = dialog.shouldSteal();
        final boolean openLocalFile = dialog.shouldKeepCopy();
        final LockAndOpenAction lockAndOpenCommand = new LockAndOpenAction(openActions, toLock, lockMessage, openLocalFile, stealLocks, projectView, sourceUrl);
        SimpleCommandRunner.execute(host, lockAndOpenCommand);
    }
}
