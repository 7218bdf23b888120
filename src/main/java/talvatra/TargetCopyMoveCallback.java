/*
 * Runs when a directory copy/move dialog is confirmed, executing the operation the dialog builds
 * under the title of the CopyMoveOperation that opened it.
 */
package talvatra;

class TargetCopyMoveCallback extends BaseTask2 {
    final Host context;
    final TargetSelectionDialog dialog;
    final CopyMoveOperation operation;

    TargetCopyMoveCallback(CopyMoveOperation operation, Host rootProvider, TargetSelectionDialog dialog) {
        this.operation = operation;
        this.context = rootProvider;
        this.dialog = dialog;
    }

    @Override
    protected void run() {
        // createOperation is called only now, so it sees the target and name chosen before
        // confirmation.
        CommandPerformer.execute(this.context, this.dialog.createOperation(), this.operation.getActionTitle());
    }
}
