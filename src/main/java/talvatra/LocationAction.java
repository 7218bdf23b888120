package talvatra;

import org.jetbrains.annotations.NotNull;

/**
 * An action on the repository location of the selected versioned item or working copy.
 */
abstract class LocationAction extends AbstractRootedAction {

    protected LocationAction(@NotNull SelectionModel selection, @NotNull Host host) {
        super(selection, host);
    }

    @Override
    protected boolean acceptsSelection(@NotNull ItemList items, @NotNull SelectionSet roots) {
        return items.size() > 0 ? items.hasSingleItem() && items.isAllVersioned() : roots.isSingle(true);
    }

    @Override
    protected void performOnItem(@NotNull SelectionModel selection, @NotNull ItemList items) {
        open(Preconditions.checkNotNull(items.single()).getUrl());
    }

    @Override
    protected void performOnProperty(@NotNull SelectionModel selection, @NotNull SelectionSet roots) {
        open(Preconditions.checkNotNull(roots.single()).getUrl());
    }

    protected abstract void open(@NotNull SvnUrl location);
}
