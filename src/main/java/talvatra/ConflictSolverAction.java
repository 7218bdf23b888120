package talvatra;

import org.jetbrains.annotations.NotNull;

/**
 * Opens the conflict solver for the single selected conflicted file.
 */
public final class ConflictSolverAction extends AbstractRootedAction {
    private final ConflictSolverContext solverContext;
    private final ProjectTreeView treeView;

    public ConflictSolverAction(@NotNull final SelectionModel selection, @NotNull final ConflictSolverContext solverContext,
                                @NotNull final ProjectTreeView treeView, @NotNull final Host host) {
        super(selection, host);
        this.solverContext = solverContext;
        this.treeView = treeView;
        updateState();
    }

    @Override
    protected boolean acceptsSelection(@NotNull final ItemList items, @NotNull final SelectionSet roots) {
        return items.single() != null && items.containsAllKeys(SvnNodeKind.CONFLICTS);
    }

    @Override
    protected void performOnItem(@NotNull final SelectionModel selection, @NotNull final ItemList items) {
        final FileNode2 node = items.single();
        if (node == null) {
            return;
        }
        SimpleCommandRunner.execute(rootProvider, new ConflictSolverJob(node.getRepoPath(), rootProvider, rootProvider, solverContext,
                rootProvider.getActionContext(), treeView.getViewFilter()));
    }

    @Override
    protected void performOnProperty(@NotNull final SelectionModel selection, @NotNull final SelectionSet roots) {
        // Only a single conflicted file is accepted.
    }
}
