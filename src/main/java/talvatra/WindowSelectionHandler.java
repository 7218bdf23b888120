package talvatra;

import org.jetbrains.annotations.NotNull;

/**
 * Runs the tasks of a project window's repository browser model with the window's task executor,
 * and shows the window's items again when the browser asks for it.
 */
public final class WindowSelectionHandler implements SelectionHandler2 {
    @NotNull
    private final ResultSink tasks;
    @NotNull
    private final Runnable reload;

    public WindowSelectionHandler(@NotNull ResultSink tasks, @NotNull Runnable reload) {
        this.tasks = tasks;
        this.reload = reload;
    }

    @Override
    public void submit(@NotNull Task task) {
        tasks.submit(task);
    }

    @Override
    public void perform() {
        ApplicationContext.runLater(reload);
    }
}
