/*
 * Tracks one task submitted by LogCacheManager. The task runner polls isCancelled, and onDone
 * removes this listener from the manager's pending set, posting onReloadEnd to the view when it
 * was the last one.
 */
package talvatra;

class CacheTaskListener implements TaskCallback {
    private boolean done;
    final LogCacheManager manager;

    CacheTaskListener(LogCacheManager manager) {
        this.manager = manager;
    }

    @Override
    public void onDone() {
        // Locks the manager, the same monitor submit holds while adding listeners, so the
        // emptiness check and the start notification cannot interleave.
        synchronized(this.manager) {
            this.manager.pendingRequests.remove(this);
            if (this.manager.pendingRequests.isEmpty()) {
                ApplicationContext.runLater(() -> {
                    this.manager.view.onReloadEnd();
                }, this.manager.view);
            }

        }
    }

    @Override
    public synchronized boolean isCancelled() {
        return this.done;
    }

    @Override
    public void onProgress(boolean value) {
    }

    protected synchronized void cancel() {
        this.done = true;
    }
}
