/*
 * Task whose run calls the stored action; RemoveCacheAction passes it as the delete confirmation
 * dialog's callback.
 */
package talvatra;

class CacheRemoveCallback extends BaseTask2 {

    final Runnable action;
    final RemoveCacheAction owner;

    CacheRemoveCallback(RemoveCacheAction owner, Runnable action) {
        this.owner = owner;
        this.action = action;
    }

    @Override
    protected void run() {
        this.action.run();
    }
}
