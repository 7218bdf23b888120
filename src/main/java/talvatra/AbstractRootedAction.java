package talvatra;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * An action on the selection of a working copy window: the selected items, or else the selected
 * roots. It is enabled while it accepts the selection, and follows its changes.
 */
public abstract class AbstractRootedAction extends AbstractProgressTask {
    @NotNull
    protected final SelectionModel selection;
    @NotNull
    protected final Host rootProvider;

    protected AbstractRootedAction(@NotNull SelectionModel selection, @NotNull Host rootProvider) {
        this.selection = selection;
        this.rootProvider = rootProvider;
        selection.addListener(this::updateState);
    }

    /**
     * Whether the action applies to the selected items and roots.
     */
    protected abstract boolean acceptsSelection(@NotNull ItemList items, @NotNull SelectionSet roots);

    protected abstract void performOnItem(@NotNull SelectionModel selection, @NotNull ItemList items);

    protected abstract void performOnProperty(@NotNull SelectionModel selection, @NotNull SelectionSet roots);

    @NotNull
    public SelectionModel getSelection() {
        return selection;
    }

    /**
     * What adds this action's entries to a menu; null when the action adds none.
     */
    @Nullable
    public MenuContributor getMenuOwner() {
        return null;
    }

    @Override
    protected boolean computeEnabled() {
        return !selection.isBusy() && acceptsSelection(selection.getSelection(), selection.getRootModel());
    }

    /**
     * Works on the selected items if there are any, else on the selected roots.
     */
    @Override
    protected void execute() {
        final ItemList items = selection.getSelection();
        if (items.size() > 0) {
            performOnItem(selection, items);
        }
        else {
            performOnProperty(selection, selection.getRootModel());
        }
    }
}
