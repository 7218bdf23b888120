/*
 * Runs once the alternative dialog closes: it reads the chosen candidate and makes it the pair's
 * target. It then asks the owning action's table to refresh that single row.
 */
package talvatra;

import java.util.Collections;
import java.util.Set;

class AlternativeChosenHandler extends BaseTask2 {
    final AlternativeDialog dialog;
    final MovePair pair;
    final AlternativeSelectAction owner;

    AlternativeChosenHandler(AlternativeSelectAction owner, AlternativeDialog dialog, MovePair pair) {
        this.owner = owner;
        this.dialog = dialog;
        this.pair = pair;
    }

    @Override
    protected void run() {
        MoveCandidate match = this.dialog.getChosen();
        // The chosen candidate stays null unless the dialog's onOk ran, so a cancelled dialog
        // changes nothing.
        if (match == null) {
            return;
        }

        // setTarget rejects any candidate that is not in the pair's own group.
        this.pair.setTarget(match);
        Set changed = Collections.singleton(this.pair);
        this.owner.table.refreshItems(changed, changed);
    }
}
