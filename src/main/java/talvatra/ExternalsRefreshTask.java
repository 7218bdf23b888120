/*
 * Runs after the watch-locations dialog: it settles the notice, adds each discovered path set to
 * the ignored paths so those externals are not reported again, and requests a forced manual
 * refresh of the owner's transactions.
 */
package talvatra;

import java.util.Iterator;
import java.util.Set;

class ExternalsRefreshTask extends BaseTask2 {
    final Notification owner;
    final ExternalsDiscoveredNotice parent;

    ExternalsRefreshTask(ExternalsDiscoveredNotice parent, Notification owner) {
        super();
        this.parent = parent;
        this.owner = owner;
    }

    @Override
    protected void run() {
        this.owner.applyChoice(true);


        for (Iterator iterator = this.parent.sets.values().iterator(); iterator.hasNext(); ) {
            Set set = (Set) iterator.next();
            this.parent.owner.ignoredPaths.addPaths(set);
        }

        this.parent.owner.refresh(RefreshType.MANUAL_UPDATE, true);
    }
}
