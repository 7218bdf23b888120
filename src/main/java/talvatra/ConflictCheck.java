/*
 * Progress task registered as a listener on the dialog's item table; on execute it reads the
 * current item and tests its content status for a conflict.
 */
package talvatra;

class ConflictCheck extends AbstractProgressTask {
    final DryMergeDialog dialog;

    ConflictCheck(DryMergeDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    protected void execute() {
        final MergeItem item = (MergeItem) dialog.treeModel.getCurrentItem();
        if (item != null && item.getContentStatus() == ConflictStatus.CONFLICTING) {
            return;
        }
    }
}
