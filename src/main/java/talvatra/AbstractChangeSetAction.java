package talvatra;

import org.jetbrains.annotations.NotNull;

/**
 * An action on the selection of a working copy window that subclasses carry out in perform(); it
 * can run while canPerform() accepts the selection, by default while isEnabledFor() does.
 */
public abstract class AbstractChangeSetAction extends AbstractSelectionAction2 {
    protected AbstractChangeSetAction(@NotNull final SelectionModel selection) {
        super(selection);
    }

    protected abstract void perform(@NotNull Object context);

    protected boolean canPerform(@NotNull final Object context) {
        return isEnabledFor((SelectionModel) context);
    }

    @Override
    protected final void execute(@NotNull final Object context) {
        perform(context);
    }

    @Override
    protected final boolean canRun(@NotNull final Object context) {
        return canPerform(context);
    }
}
