/*
 * Periodic task tied to one RefreshThread; each tick moves that thread's queued targets one level
 * toward the worker by calling raisePipes under the queue lock.
 */
package talvatra;

class RefreshTimer extends PeriodicTask {
    final RefreshThread owner;
    RefreshTimer(RefreshThread owner, long interval, boolean allowAfterStop) {
        super(interval, allowAfterStop);
        this.owner = owner;
    }

    @Override
    protected void onTick() {
        synchronized (owner.queues) {
            owner.raisePipes();
        }
    }
}
