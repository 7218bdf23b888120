package talvatra;

/**
 * Task that triggers a manual refresh of the refresher's owner when settings change.
 */
class ApplyOnChangeAction
extends BaseTask2 {
    final TransactionViewRefresher owner;

    ApplyOnChangeAction(TransactionViewRefresher transactionViewRefresher) {
        this.owner = transactionViewRefresher;
    }

    @Override
    protected void execute() {
        this.owner.owner.refresh(RefreshType.MANUAL_UPDATE, true);
    }
}
