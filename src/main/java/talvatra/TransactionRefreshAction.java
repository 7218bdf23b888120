package talvatra;

import org.jetbrains.annotations.NotNull;

/**
 * Reloads the transactions (the recent revisions of the watched locations) of a project window.
 */
public final class TransactionRefreshAction extends AbstractProgressTask {
    @NotNull
    private final TransactionRefresher refresher;

    public TransactionRefreshAction(@NotNull final TransactionRefresher refresher) {
        super(Strings.localize("Refresh"));
        this.refresher = refresher;
    }

    @Override
    protected void execute() {
        refresher.refresh(RefreshType.MANUAL_UPDATE, false);
    }
}
