/*
 * Stores its flag as the owning dialog's confirmed value, then closes that dialog, so the value is
 * set before closing.
 */
package talvatra;

class ToggleFlagTask extends AbstractProgressTask {
    final boolean flag;
    final ConfirmationDialog owner;

    ToggleFlagTask( ConfirmationDialog owner, String buttonName, boolean flag) {
        super(buttonName);
        this.owner = owner;
        this.flag = flag;
    }

    @Override
    protected void execute() {
        owner.confirmed = flag;
        owner.closeDialog();
    }
}
