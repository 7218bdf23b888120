/*
 * Dialog task that unlocks the single selected entry: its location is wrapped in a one-element
 * list and run as an UnlockOperation, with the dialog's isUnlocked answer as the break-locks flag.
 */
package talvatra;

import java.util.Collections;

class UnlockStatusAction extends BaseTask2
{
    final UnlockDialog dialog;
    final SelectionSet status;
    final UnlockAction owner;
    
    UnlockStatusAction(UnlockAction owner, UnlockDialog dialog, SelectionSet status)
    {
        super();
        this.owner = owner;
        this.dialog = dialog;
        this.status = status;
    }
    
    @Override
    protected void run()
    {
        boolean doBreak = dialog.isUnlocked();
        CommandPerformer.execute(owner.rootProvider, new UnlockOperation(Collections.singletonList(status.single()
            .getLocation()), doBreak, owner.rootProvider.getSource()), CommandJob.create("Unlock"));
    }
}
