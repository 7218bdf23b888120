/*
 * Adapts a Runnable into a BaseTask whose execute step simply runs it.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

public class RunnableAction2 extends BaseTask {

    private final Runnable runnable;

    public RunnableAction2(@NotNull Runnable runnable) {
        this.runnable = runnable;
    }

    @Override
    protected void execute() {
        runnable.run();
    }

}
