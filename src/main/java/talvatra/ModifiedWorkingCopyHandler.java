/*
 * Runs a change operation after a working copy check. When that check is cancelled, it asks the
 * user whether to merge into a modified working copy anyway.
 */
package talvatra;

class ModifiedWorkingCopyHandler extends WorkingCopyCheckCommand {
    final ActionContext2 environment;
    final MergeCommand mergeCommand;

    ModifiedWorkingCopyHandler(MergeCommand mergeCommand, DirectoryNode fileNode, ChangeOperation changeOperation, ActionContext2 actionContext) {
        // The operation's perform method becomes the work that the base check command runs.
        super(fileNode, changeOperation::perform);
        this.mergeCommand = mergeCommand;
        this.environment = actionContext;
    }

    @Override
    protected boolean handleCancel(AuthCancelledException exception) {
        String caption = "Merge";
        String label = "Do you want to merge into a working copy with modifications?";
        String message = "File or directory modifications were detected. If you proceed, this might cause conflicts making it harder to restore the file\'s previous content.";
        String actionName = "Merge";

        boolean defaultValue = true;
        ActionContext2 environment = this.environment;

        // Confirming returns true; declining rethrows the original exception, so the caller sees
        // the same cancellation. The dialog has no parent window and defaults to yes.
        boolean confirmed = Dialogs.confirm(null, caption, label, message, actionName, defaultValue, environment);
        if (confirmed) {
            return true;
        } else {
            throw exception;
        }
    }
}
