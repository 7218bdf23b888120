package talvatra;

import org.jetbrains.annotations.NotNull;

/**
 * Progress task that reloads the history panel.
 */
final class ActionDialog extends AbstractProgressTask {
    private final CommitMessageHistoryPanel contentPanel;
    private final boolean enableOk;

    public ActionDialog(@NotNull CommitMessageHistoryPanel contentPanel, boolean enableOk) {
        this.contentPanel = contentPanel;
        this.enableOk = enableOk;
        this.setTitle(CommitMessages.clearHistoryLabel());
        this.setDescription("");
        this.createContents();
    }

    @Override
    protected void refresh() {
        this.contentPanel.reload();
    }

    @Override
    protected boolean isEnabled() {
        // The ok button stays off whenever it was disabled at construction.
        return super.isEnabled() && this.enableOk;
    }
}
