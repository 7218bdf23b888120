/*
 * Timer task that runs the manager's refreshAll on each tick while holding the manager's lock.
 */
package talvatra;

class PeriodicRefresh extends PeriodicTask {
    final RefreshManager manager;

    PeriodicRefresh(RefreshManager manager, boolean isScheduled) {
        super(isScheduled);
        this.manager = manager;
    }

    @Override
    protected void onTick() {
        synchronized(this.manager.lock) {
            this.manager.refreshAll();
        }
    }
}
