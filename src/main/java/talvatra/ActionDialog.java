/*
 * A progress task whose execution reloads the given commit-message history panel. It is enabled
 * only when the inherited enablement check passes and the flag supplied at construction is true.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

final class ActionDialog extends AbstractProgressTask {
    private final CommitMessageHistoryPanel contentPanel;
    private final boolean enableOk;

    public ActionDialog(@NotNull CommitMessageHistoryPanel contentPanel, boolean enableOk) {
        this.contentPanel = contentPanel;
        this.enableOk = enableOk;
        this.setName(CommitMessages.clearHistoryLabel());
        this.setDescription("");
        this.updateState();
    }

    @Override
    protected void execute() {
        this.contentPanel.reload();
    }

    @Override
    protected boolean computeEnabled() {
        // Both conditions must hold, so a false flag disables the task whatever the base state
        // reports.
        return super.computeEnabled() && this.enableOk;
    }
}
