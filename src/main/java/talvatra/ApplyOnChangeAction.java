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
    }
}
