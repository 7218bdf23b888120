package talvatra;

import org.jetbrains.annotations.NotNull;

/**
 * Shows the details of the revision selected in the log window in its details panel; a refresh
 * clears them until a revision is selected again.
 */
final class LogDetailsListener implements LogListener {
    @NotNull
    private final LogDialog dialog;
    @NotNull
    private final LogDetailsPanel panel;

    LogDetailsListener(@NotNull LogDialog dialog, @NotNull LogDetailsPanel panel) {
        this.dialog = dialog;
        this.panel = panel;
    }

    @Override
    public void onRevisionChanged(RevisionRangeProvider info) {
        // The selection may be reported off the UI thread; the panel is filled on it.
        ApplicationContext.runLater(() -> dialog.fillDetails((RevisionNode) info, panel), dialog);
    }

    @Override
    public void onRefresh() {
        ApplicationContext.runLater(() -> dialog.fillDetails(null, panel), dialog);
    }
}
