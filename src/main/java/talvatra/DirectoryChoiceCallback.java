package talvatra;

import org.jetbrains.annotations.NotNull;

/**
 * Passes the answer to whether a directory's revision graph is restricted to the directory itself
 * on to the graph action's callback; a cancelled dialog loads no graph.
 */
final class DirectoryChoiceCallback implements DialogCallback {
    @NotNull
    private final GraphAction action;

    DirectoryChoiceCallback(@NotNull final GraphAction action) {
        this.action = action;
    }

    @Override
    public void onResult(final int result) {
        if (result == ChoiceDialog.FIRST_CHOICE || result == ChoiceDialog.SECOND_CHOICE) {
            action.callback.accept(null, result == ChoiceDialog.FIRST_CHOICE);
        }
    }
}
