package talvatra;

/**
 * Answer to a yes/no message dialog: onAccept() when it was closed with its affirmative button,
 * else onDecline().
 */
public abstract class DialogTask implements DialogCallback {
    /**
     * The id of a message dialog's affirmative button.
     */
    private static final int ACCEPT = 2;

    @Override
    public final void onResult(int result) {
        if (result == ACCEPT) {
            onAccept();
        }
        else {
            onDecline();
        }
    }

    protected abstract void onAccept();

    protected abstract void onDecline();
}
