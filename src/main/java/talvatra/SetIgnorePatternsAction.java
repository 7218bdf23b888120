package talvatra;

import org.jetbrains.annotations.NotNull;

/**
 * Opens the svn:ignore patterns of the selected versioned directory in the patterns dialog, which
 * writes them back (IgnorePropertyEditor).
 */
public final class SetIgnorePatternsAction extends AbstractRootedAction {
    @NotNull
    private final EnabledProvider enabledProvider;

    public SetIgnorePatternsAction(@NotNull final SelectionModel selection, @NotNull final EnabledProvider enabledProvider, @NotNull final Host host) {
        super(selection, host);
        this.enabledProvider = enabledProvider;
        updateState();
    }

    @Override
    protected boolean acceptsSelection(@NotNull final ItemList items, @NotNull final SelectionSet roots) {
        return items.size() == 0 && roots.isSingleVersioned(true);
    }

    @Override
    protected void performOnItem(@NotNull final SelectionModel selection, @NotNull final ItemList items) {
        // Only a selected directory is accepted.
        throw new CacheException2();
    }

    @Override
    protected void performOnProperty(@NotNull final SelectionModel selection, @NotNull final SelectionSet roots) {
        SimpleCommandRunner.execute(rootProvider, new IgnorePropertyEditor(roots.single().getRepoPath(), enabledProvider, rootProvider));
    }
}
