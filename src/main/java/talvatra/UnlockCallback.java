package talvatra;

/**
 * Told whether the password store could be unlocked for what waits on it.
 */
public abstract class UnlockCallback {

    /**
     * Calls {@link #onUnlocked} or {@link #onFailed}.
     */
    public final void complete(final boolean unlocked) {
        if (unlocked) {
            onUnlocked();
        } else {
            onFailed();
        }
    }

    public abstract void onUnlocked();

    /**
     * By default, what waited for the store is not done.
     */
    public void onFailed() {
    }
}
