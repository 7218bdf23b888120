package talvatra;

/**
 * Task that triggers a manual refresh of the refresher's owner when settings change.
 */
class ApplyOnChangeAction
extends BaseTask2 {
    final RefreshLocationsTask owner;

    ApplyOnChangeAction(RefreshLocationsTask transactionViewRefresher) {
        this.owner = transactionViewRefresher;
    }

    @Override
    protected void run() {
        this.owner.owner.refresh(RefreshType.MANUAL_UPDATE, true);
        // The refresh loads nothing when no watched location changed, so the view is redrawn here
        // to show the columns the settings now ask for.
        this.owner.owner.tableModel.setRefreshScheduled(true);
    }
}
