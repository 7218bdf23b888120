package talvatra;

import org.jetbrains.annotations.NotNull;

/**
 * An action on the selection of a table, which is its context: enabled while it may run on the
 * selection, which it follows once initialized.
 */
abstract class ItemListController extends BaseTask<Object> {

    protected ItemListController(@NotNull final CompareItem selection) {
        super(selection);
    }

    /**
     * Starts following the selection; subclasses call it once they are set up.
     */
    public void initialize() {
        ((CompareItem) Preconditions.checkNotNull(getContext())).addListener(this::updateState);
        updateState();
    }

    /**
     * Runs the action on the selection, given as the CompareItem.
     */
    @Override
    protected abstract void execute(@NotNull Object selection);

    @Override
    protected final boolean canRun(@NotNull final Object selection) {
        return isRunnable(selection);
    }

    /**
     * Whether the action may run on the selection, given as the CompareItem.
     */
    protected boolean isRunnable(@NotNull final Object selection) {
        return isRunnable((CompareItem) selection);
    }

    /**
     * By default the action may run while the selection is enabled.
     */
    protected boolean isRunnable(@NotNull final CompareItem selection) {
        return selection.isEnabled();
    }
}
