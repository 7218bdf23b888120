package talvatra;

import org.jetbrains.annotations.NotNull;

/**
 * An action on a view's model that is enabled while its filter matches the model and that, when
 * run, hands the model to {@link #onSelected}.
 */
public abstract class FilterBase extends AbstractProgressTask {
    @NotNull
    private final ModelEntry provider;

    protected FilterBase(@NotNull final ModelEntry provider) {
        this.provider = provider;
    }

    /**
     * Whether the action applies to the model at all; subclasses narrow it further.
     */
    protected boolean accepts(@NotNull final ModelEntry entry) {
        return entry == provider;
    }

    protected abstract boolean matchesObject(@NotNull Object model);

    protected abstract void onSelected(@NotNull Object model);

    @NotNull
    public ModelEntry getProvider() {
        return provider;
    }

    /**
     * Sets the initial enabled state; subclasses call it once they are constructed.
     */
    public void initialize() {
        updateState();
    }

    @Override
    protected boolean computeEnabled() {
        return matchesObject(provider);
    }

    @Override
    protected void execute() {
        onSelected(provider);
    }
}
