package talvatra;

import org.jetbrains.annotations.NotNull;

/**
 * Shows the svn:keywords of the selected versioned files and applies the choices made there.
 */
public final class SetKeywordsAction extends AbstractRootedAction {

    public SetKeywordsAction(@NotNull final SelectionModel selection, @NotNull final Host rootProvider) {
        super(selection, rootProvider);
        updateState();
    }

    @Override
    protected boolean acceptsSelection(@NotNull final ItemList items, @NotNull final SelectionSet roots) {
        return items.isAllVersioned();
    }

    @Override
    protected void performOnProperty(@NotNull final SelectionModel selection, @NotNull final SelectionSet roots) {
        // Only file selections are accepted.
    }

    @Override
    protected void performOnItem(@NotNull final SelectionModel selection, @NotNull final ItemList items) {
        // The keywords are read and the page is shown as one command on the root provider.
        SimpleCommandRunner.execute(rootProvider, new KeywordSubstitutionOperation(NodeFactory.createNodes(items.getItems(), false, true), rootProvider));
    }
}
