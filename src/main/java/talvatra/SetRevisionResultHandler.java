/*
 * Task that sets the model's revision to the dialog's selected one, which is null when the
 * dialog's onOk never ran.
 */
package talvatra;

class SetRevisionResultHandler extends BaseTask2 {

    final SetRevisionDialog dialog;
    final SetRevisionAction owner;

    SetRevisionResultHandler(SetRevisionAction action, SetRevisionDialog dialog) {
        super();
        owner = action;
        this.dialog = dialog;
    }

    @Override
    protected void run() {
        owner.context.setRevision(dialog.getSelectedRevision());
    }
}
