package talvatra;

import org.jetbrains.annotations.NotNull;

/**
 * What a task leaves to do when it is done in the background: run on the UI thread, in the
 * context of the window that started the task.
 */
@FunctionalInterface
public interface TaskResult {

    void execute(@NotNull ActionContext2 context);
}
