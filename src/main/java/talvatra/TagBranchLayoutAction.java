package talvatra;

import org.jetbrains.annotations.NotNull;

/**
 * Shows the tag/branch layout that the selected directory or working copy belongs to and stores
 * what the user accepts in the layout index.
 */
public final class TagBranchLayoutAction extends AbstractRootedAction {

    public TagBranchLayoutAction(@NotNull SelectionModel selection, @NotNull Host host) {
        super(selection, host);
        updateState();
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

    private void open(@NotNull SvnUrl location) {
        final NodeIndex layouts = rootProvider.getLayoutStore();
        final TagBranchLayout layout = Preconditions.checkNotNull(layouts.findLayout(location, true));
        final TagBranchLayoutDialog dialog = new TagBranchLayoutDialog(layout, rootProvider.getActionContext());
        dialog.open(() -> {
            layouts.beforeLayoutChange(layout);
            dialog.applyTo(layout);
            layouts.afterLayoutChange(layout);
        });
    }
}
