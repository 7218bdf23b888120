package talvatra;

import org.jetbrains.annotations.NotNull;

/**
 * Resolves the conflicts of the selected conflicted files by taking their repository side ("theirs")
 * in full.
 */
public final class AcceptTheirsAction extends AbstractRootedAction {

    public AcceptTheirsAction(@NotNull final SelectionModel selection, @NotNull final Host host) {
        super(selection, host);
        updateState();
    }

    @Override
    protected boolean acceptsSelection(@NotNull final ItemList items, @NotNull final SelectionSet roots) {
        return items.containsAllKeys(ResolveOperation.resolvableStatuses);
    }

    @Override
    protected void performOnItem(@NotNull final SelectionModel selection, @NotNull final ItemList items) {
        final CommandExecutor operation = new ResolveOperation(NodeFactory.createNodes(items.getItems(), false, true),
                Depth3.EMPTY, ConflictFileKind.THEIRS_FULL, rootProvider.getSource());
        CommandPerformer.execute(rootProvider, operation, ResolveOperation.getMarkResolvedTitle());
    }

    @Override
    protected void performOnProperty(@NotNull final SelectionModel selection, @NotNull final SelectionSet roots) {
        // Only file selections are accepted.
    }
}
