/*
 * Task whose run commits the stored entries through CommitAction.doCommit, using the stored name
 * as the message. commitOrPrompt hands it to the confirmation dialog.
 */
package talvatra;

import java.util.Collection;

class DeferredCommit extends BaseTask2 {

    final Collection entries;
    final String changeSetName;
    final CommitAction owner;

    DeferredCommit(CommitAction commitAction, Collection entries, String changeSetName) {
        this.owner = commitAction;
        this.entries = entries;
        this.changeSetName = changeSetName;
    }

    @Override
    protected void run() {
        this.owner.doCommit(entries, changeSetName);
    }
}
