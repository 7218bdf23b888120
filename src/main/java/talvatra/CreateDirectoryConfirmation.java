/*
 * Task that, when run, finishes the owning create-directory dialog by calling its
 * confirmOkPressed.
 */
package talvatra;

class CreateDirectoryConfirmation extends BaseTask2 {
    final CreateDirectoryDialog owner;

    CreateDirectoryConfirmation(CreateDirectoryDialog dialog) {
        this.owner = dialog;
    }

    @Override
    protected void run() {
        owner.confirmOkPressed();
    }
}
