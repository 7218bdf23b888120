/*
 * Progress task that opens the project manager dialog. create wraps the given ProjectManager in a
 * DefaultDispatcher, so the dialog's open and is-open checks go back to that same manager; the
 * public constructor accepts any ProjectOpener instead. Each execute builds a fresh dialog and
 * opens it with the default callback.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

public final class DispatchingTask extends AbstractProgressTask {
    private final ProjectOpener dispatcher;
    private final ProjectManager task;
    private final ActionContext2 listener;

    public static AbstractProgressTask create(@NotNull ProjectManager manager, @NotNull ActionContext2 listener) {
        if (manager == null) {
            throwNotNullViolation(0);
        }
        if (listener == null) {
            throwNotNullViolation(1);
        }
        return new DispatchingTask(new DefaultDispatcher(manager), manager, listener);
    }

    public DispatchingTask(@NotNull ProjectOpener dispatcher, @NotNull ProjectManager task, @NotNull ActionContext2 listener) {
        if (dispatcher == null) {
            throwNotNullViolation(2);
        }
        if (task == null) {
            throwNotNullViolation(3);
        }
        if (listener == null) {
            throwNotNullViolation(4);
        }
        this.dispatcher = dispatcher;
        this.task = task;
        this.listener = listener;
    }

    @Override
    protected void execute() {
        new ProjectManagerDialog(this.dispatcher, this.task, this.listener).open(DialogCallback.DEFAULT);
    }

    /**
     * Starts from argument 0; codes 1 and 3 give argument 1 and code 4 gives argument 2, matching
     * each parameter's position in create or the constructor.
     */
    private static void throwNotNullViolation(int i) {
        Object[] objArr = {"0"};
        switch (i) {
            case 1:
            case 3:
                objArr[0] = "1";
                break;
            case 4:
                objArr[0] = "2";
                break;
        }
        String s = String.format("Argument %s for @NotNull parameter must not be null", objArr);
        throw new IllegalArgumentException(s);
    }
}
