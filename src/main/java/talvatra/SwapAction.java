/*
 * Swaps the dialog's left and right nodes and refreshes its fields, so the displayed directories
 * follow the new order.
 */
package talvatra;

class SwapAction
extends AbstractProgressTask {
    final CompareDirectoriesDialog dialog;

    SwapAction(CompareDirectoriesDialog compareDirectoriesDialog) {
        this.dialog = compareDirectoriesDialog;
    }

    @Override
    protected void execute() {
        SvnNode svnNode = this.dialog.leftNode;
        this.dialog.leftNode = this.dialog.rightNode;
        this.dialog.rightNode = svnNode;
        this.dialog.updateFields();
    }
}
