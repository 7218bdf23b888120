package talvatra;

import org.jetbrains.annotations.NotNull;

/**
 * An action on the selection of a working copy window that also takes a selection of change sets:
 * it works on the selected items, else on the selected change sets, else on the selected roots.
 */
public abstract class AbstractRootedSelectionAction extends AbstractRootedAction {
    protected AbstractRootedSelectionAction(@NotNull SelectionModel selection, @NotNull Host rootProvider) {
        super(selection, rootProvider);
    }

    /**
     * Whether the action applies to the selected items, roots and change sets.
     */
    protected abstract boolean acceptsSelection(@NotNull ItemList items, @NotNull SelectionSet roots, @NotNull NodeSelection changeSets);

    protected abstract void performOnStatus(@NotNull SelectionModel selection, @NotNull NodeSelection changeSets);

    @Override
    protected final boolean acceptsSelection(@NotNull ItemList items, @NotNull SelectionSet roots) {
        return acceptsSelection(items, roots, selection.getExpansionState());
    }

    @Override
    protected void execute() {
        final ItemList items = selection.getSelection();
        final NodeSelection changeSets = selection.getExpansionState();
        if (items.size() > 0) {
            performOnItem(selection, items);
        }
        else if (!changeSets.isEmpty()) {
            performOnStatus(selection, changeSets);
        }
        else {
            performOnProperty(selection, selection.getRootModel());
        }
    }
}
