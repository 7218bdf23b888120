/*
 * Task that copies the dialog's selected value into the model through setRepositoryUrl; the value
 * is null when the dialog's onOk never ran.
 */
package talvatra;

class SetEncodingResultHandler extends BaseTask2 {

    final SetEncodingDialog dialog;
    final SetEncodingAction owner;

    SetEncodingResultHandler(SetEncodingAction setEncodingAction, SetEncodingDialog dialog) {
        super();
        owner = setEncodingAction;
        this.dialog = dialog;
    }

    @Override
    protected void run() {
        owner.context.setRepositoryUrl(dialog.getSelectedEncoding());
    }
}
