/*
 * Periodic task that, on each tick, asks its owning RepositoryStateCache to drop entries older
 * than the cache's age limit.
 */
package talvatra;

class CacheExpiryTimer extends PeriodicTask {
    final RepositoryStateCache owner;

    CacheExpiryTimer(RepositoryStateCache owner, long interval, boolean repeat) {
        super(interval, repeat);
        this.owner = owner;
    }

    @Override
    protected void onTick() {
        this.owner.evictExpired();
    }
}
