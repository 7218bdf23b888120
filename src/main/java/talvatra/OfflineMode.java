/*
 * Holds the offline flag behind the object's monitor and notifies the registered listeners each
 * time the flag changes.
 */
package talvatra;

public class OfflineMode {
    private static final Logger2 LOG = LoggerFactory.getLogger("q.offline-mode");

    private final ListenerGroup listeners = new ListenerGroup();
    private boolean offline;

    public OfflineMode(boolean offline) {
        this.offline = offline;
    }

    public synchronized boolean isOffline() {
        return this.offline;
    }

    /**
     * An unchanged value returns early, so listeners fire only on a real change, and they fire
     * while the lock is held.
     */
    public synchronized void setOffline(boolean offline) {
        if (this.offline == offline) {
            return;
        }
        LOG.info("Offline mode " + (offline ? "activated" : "reset"));
        this.offline = offline;
        this.listeners.fire(this);
    }

    public void addListener(OfflineListener listener) {
        this.listeners.add(listener);
    }
}
