/*
 * Takes the properties edited in the dialog and applies them to the owner's target through the
 * owner's host, as a "Set Properties" job running PropertyApplyOperation.
 */
package talvatra;

import java.util.Collection;

class SetPropertiesAction extends BaseTask2 {

    final PropertiesEditDialog2 worker;
    final ChangedPropertiesAction owner;

    SetPropertiesAction(final ChangedPropertiesAction owner, final PropertiesEditDialog2 worker) {
        this.owner = owner;
        this.worker = worker;
    }

    @Override
    protected void run() {
        final Collection changedStatuses = worker.getProperties();
        CommandPerformer.execute(
                owner.context,
                new PropertyApplyOperation(owner.target, changedStatuses, true, true),
                CommandJob.create("Set Properties")
        );
    }
}
