package talvatra;

import org.jetbrains.annotations.NotNull;

/**
 * An action on the selection of a list, such as the selected Log Cache: it is enabled while the
 * selection is one it accepts, and runs on it.
 */
abstract class SelectionAction extends BaseTask<CompareItem> {

    protected SelectionAction(@NotNull CompareItem selection) {
        super(selection);
        selection.addListener(this::updateState);
    }

    protected final void setLabel(@NotNull String label) {
        setName(label);
    }

    /**
     * Brings the enabled state up to date with the selection.
     */
    protected final void update() {
        updateState();
    }

    /**
     * Whether the action is enabled for the selection; subclasses narrow it down.
     */
    protected boolean isEnabledFor(@NotNull CompareItem selection) {
        return true;
    }

    /**
     * Whether the action can run on the selection now.
     */
    protected abstract boolean accepts(@NotNull Object selection);

    protected abstract void basicExecute(@NotNull Object selection);

    @Override
    protected final boolean canRun(@NotNull CompareItem selection) {
        return accepts(selection);
    }

    @Override
    protected final void execute(@NotNull CompareItem selection) {
        basicExecute(selection);
    }
}
