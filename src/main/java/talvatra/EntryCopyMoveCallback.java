/*
 * Runs when a file copy/move dialog is confirmed, executing the operation the dialog builds under
 * the title of the CopyMoveOperation that opened it.
 */
package talvatra;

class EntryCopyMoveCallback extends BaseTask2 {
    final Host context;
    final TargetSelectionDialog dialog;
    final CopyMoveOperation operation;

    EntryCopyMoveCallback(CopyMoveOperation operation, Host rootProvider, TargetSelectionDialog dialog) {
        this.operation = operation;
        this.context = rootProvider;
        this.dialog = dialog;
    }

    @Override
    protected void run() {
        // createOperation is called only now, so it reads the target and name the dialog holds
        // after confirmation.
        CommandPerformer.execute(this.context, this.dialog.createOperation(), this.operation.getActionTitle());
    }
}
