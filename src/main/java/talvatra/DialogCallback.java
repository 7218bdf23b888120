package talvatra;

/**
 * Told how a dialog was closed: the result is the id of the button that closed it.
 */
@FunctionalInterface
public interface DialogCallback {
    /**
     * For dialogs whose result nobody needs.
     */
    DialogCallback DEFAULT = result -> {
    };

    void onResult(int result);
}
