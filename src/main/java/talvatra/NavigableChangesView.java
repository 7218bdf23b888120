package talvatra;

import java.util.concurrent.Executor;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A changes view over a list of changes, which shows one of them and steps to the neighbouring
 * ones.
 */
public abstract class NavigableChangesView extends ChangesViewBase {
    protected NavigableChangesView(final ViewContext context, final FontSpec fontSpec, final ChangesViewSettings settings, final Object host, final Executor executor) {
        super(context, fontSpec, settings, host, executor);
    }

    /**
     * The next selectable change in the given direction (1 forward, -1 backward), or null at the
     * end of the list.
     */
    @Nullable
    protected abstract Change findAdjacentChange(int direction);

    /**
     * Loads the change in the background and then shows it as the mode says.
     */
    protected final void showChange(@NotNull final Change change, @NotNull final GotoMode mode) {
        enqueueChange(change, mode, loader.getSettings(), false);
    }
}
