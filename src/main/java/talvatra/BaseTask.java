package talvatra;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * An action on a context, such as the selected revisions or the selected items: the context tells
 * whether the action is shown and enabled, and the action runs on it. Actions without a context
 * override execute() and computeEnabled() instead.
 */
public abstract class BaseTask<C> extends AbstractProgressTask {
    @Nullable
    private final C context;

    protected BaseTask() {
        this(null);
    }

    protected BaseTask(@Nullable C context) {
        this.context = context;
        // A selection tells when it changes; the action's state follows it.
        if (context instanceof AbstractSelection) {
            ((AbstractSelection) context).addChangeListener(this::updateState);
        } else if (context instanceof ItemSelectionBase) {
            ((ItemSelectionBase) context).addSelectionListener(this::updateState);
        }
    }

    @Nullable
    public C getContext() {
        return context;
    }

    /**
     * Runs the action on the context if it can run on it now.
     */
    @Override
    protected void execute() {
        final C current = Preconditions.checkNotNull(context);
        if (canRun(current)) {
            execute(current);
        }
    }

    @Override
    protected boolean computeEnabled() {
        return context == null || isEnabled(context);
    }

    @Override
    public boolean isVisible() {
        return super.isVisible() && (context == null || isVisible(context));
    }

    /**
     * Runs the action on the context; only for actions created with one.
     */
    protected void execute(@NotNull C context) {
        throw new CacheException2(getClass().getName() + " has no action for a context");
    }

    /**
     * Whether the action is enabled for the context as it is now; by default whether it can run.
     */
    protected boolean isEnabled(@NotNull C context) {
        return canRun(context);
    }

    /**
     * Whether the action can run on the context now.
     */
    protected boolean canRun(@NotNull C context) {
        return true;
    }

    /**
     * Whether the action applies to the context at all, so that it is shown.
     */
    protected boolean isVisible(@NotNull C context) {
        return true;
    }
}
