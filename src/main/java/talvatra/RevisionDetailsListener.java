package talvatra;

import org.jetbrains.annotations.NotNull;

/**
 * Shows the details of the revision selected in the revision graph in its details panel; a
 * refresh clears them until a revision is selected again.
 */
final class RevisionDetailsListener implements LogListener {
    @NotNull
    private final RevisionGraphDialog dialog;
    @NotNull
    private final LogDetailsPanel panel;

    RevisionDetailsListener(@NotNull final RevisionGraphDialog dialog, @NotNull final LogDetailsPanel panel) {
        this.dialog = dialog;
        this.panel = panel;
    }

    @Override
    public void onRevisionChanged(final RevisionRangeProvider info) {
        // The selection may be reported off the UI thread; the panel is filled on it.
        ApplicationContext.runLater(() -> dialog.fillDetails((GraphRevision) info, panel), dialog);
    }

    @Override
    public void onRefresh() {
        ApplicationContext.runLater(() -> dialog.fillDetails(null, panel), dialog);
    }
}
