package talvatra;

import org.jetbrains.annotations.NotNull;

/**
 * Takes the results of a window's background tasks and applies them on the UI thread, in the
 * window's context; results that arrive after the window has closed are dropped.
 */
final class TreeTaskRunner implements ProgressHandler {
    @NotNull
    private final ViewHost owner;

    TreeTaskRunner(@NotNull final ViewHost owner) {
        this.owner = owner;
    }

    /**
     * Applies the result later on the UI thread. Call from any thread.
     */
    public void accept(@NotNull final TaskResult result) {
        final ActionContext2 context = owner.getContext();
        ApplicationContext.runLater(() -> result.execute(context), context.getShell());
    }
}
