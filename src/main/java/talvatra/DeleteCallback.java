package talvatra;

import java.util.List;

/**
 * Removes the selected project tree nodes once the delete confirmation has been affirmed.
 */
class DeleteCallback extends BaseTask2 {
    final DeleteAction owner;
    final List selection;

    DeleteCallback(DeleteAction owner, List selection) {
        this.owner = owner;
        this.selection = selection;
    }

    @Override
    protected void run() {
        owner.removeNodes(selection);
    }
}
