package talvatra;

import org.jetbrains.annotations.NotNull;

/**
 * Hands what a background task left to do to the UI thread of the output window that ran it.
 */
final class TaskResultHandler {
    @NotNull
    private final OutputWindow window;
    @NotNull
    private final ActionContext2 context;

    TaskResultHandler(@NotNull OutputWindow window, @NotNull ActionContext2 context) {
        this.window = window;
        this.context = context;
    }

    /**
     * Runs the result later on the UI thread, unless the window is gone by then.
     */
    public void handle(@NotNull TaskResult result) {
        ApplicationContext.runLater(() -> result.execute(context), window.getShell());
    }
}
