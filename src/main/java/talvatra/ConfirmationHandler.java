package talvatra;

/**
 * Acts on the answer to a yes/no question: one method for yes, one for no.
 */
public abstract class ConfirmationHandler {
    protected abstract void onConfirm();

    protected abstract void onCancel();

    /**
     * Passes the answer of the question dialog on; any answer but yes counts as no.
     */
    public final void answer(final boolean confirmed) {
        if (confirmed) {
            onConfirm();
        } else {
            onCancel();
        }
    }
}
