/*
 * Dialog task that takes the dialog's isUnlocked answer as the break-locks flag, converts the
 * selected items to locations and runs one UnlockOperation over them as an "Unlock" job.
 */
package talvatra;

import java.util.List;

class UnlockStateAction extends BaseTask2
{
    final UnlockDialog dialog;
    final ItemList state;
    final UnlockAction owner;
    
    UnlockStateAction(final UnlockAction owner, final UnlockDialog dialog, final ItemList state)
    {
        super();
        this.owner = owner;
        this.dialog = dialog;
        this.state = state;
    }
    
    @Override
    protected void run()
    {
        boolean doBreak = dialog.isUnlocked();
        final List paths = NodeFactory.toLocations(state.getItems());
        CommandPerformer.execute(owner.rootProvider, new UnlockOperation(paths, doBreak, owner.rootProvider.getSource()),
            CommandJob.create("Unlock"));
    }
}
