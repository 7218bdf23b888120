/*
 * Task handed to the close-confirmation dialog; when run, it finishes closing the owner window
 * with the force flag it was created with.
 */
package talvatra;

class CloseConfirmationAction extends BaseTask2 {
    final boolean force;
    final RepositoryBrowserWindow owner;

    CloseConfirmationAction(RepositoryBrowserWindow owner, boolean force) {
        this.owner = owner;
        this.force = force;
    }

    @Override
    protected void run() {
        this.owner.closeConfirmed(this.force);
    }
}
