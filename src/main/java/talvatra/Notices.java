package talvatra;

import org.jetbrains.annotations.NotNull;

/**
 * Notes to the user that come up while the application works, not as a reply to an action.
 */
final class Notices {
    private Notices() {
    }

    /**
     * Shows the note in a message box later, without waiting for it to be closed.
     */
    static void show(@NotNull String message) {
        Dialogs.showMessage(null, "TalvaTra", message, null, true, null);
    }
}
