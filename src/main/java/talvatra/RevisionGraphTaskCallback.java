package talvatra;

import java.util.function.Consumer;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Hands the result of a revision graph task on to the graph action's callback, with whether the
 * graph is restricted to the directory.
 */
final class RevisionGraphTaskCallback implements Consumer<Object> {
    @NotNull
    private final GraphAction action;

    RevisionGraphTaskCallback(@NotNull final GraphAction action, @NotNull final RevisionGraphTask task) {
        this.action = action;
    }

    @Override
    public void accept(@Nullable final Object result) {
        action.callback.accept(result, action.directoryOnly);
    }
}
