package talvatra;

import java.util.function.Consumer;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Hands the root chosen in the revision graph's root dialog on to the graph action's callback, with
 * whether the children's modifications are reported.
 */
final class RevisionGraphTaskCallback implements Consumer<Object> {
    @NotNull
    private final GraphAction action;
    @NotNull
    private final RevisionGraphRootDialog task;

    RevisionGraphTaskCallback(@NotNull final GraphAction action, @NotNull final RevisionGraphRootDialog task) {
        this.action = action;
        this.task = task;
    }

    @Override
    public void accept(@Nullable final Object result) {
        action.callback.accept(result, task.isReportChildren());
    }
}
