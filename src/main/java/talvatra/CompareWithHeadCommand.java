package talvatra;

import org.jetbrains.annotations.NotNull;

/**
 * Compares the selected working copy file with its HEAD revision.
 */
public final class CompareWithHeadCommand extends AbstractRootedAction {
    @NotNull
    private final ProjectTreeView treeView;
    @NotNull
    private final CompareContext compareContext;

    @NotNull
    public static CompareWithHeadCommand create(@NotNull final SelectionModel selection, @NotNull final ProjectTreeView treeView, @NotNull final CompareContext compareContext, @NotNull final Host host) {
        return new CompareWithHeadCommand(selection, treeView, compareContext, host);
    }

    private CompareWithHeadCommand(@NotNull final SelectionModel selection, @NotNull final ProjectTreeView treeView, @NotNull final CompareContext compareContext, @NotNull final Host host) {
        super(selection, host);
        this.treeView = treeView;
        this.compareContext = compareContext;
        updateState();
    }

    /**
     * One versioned file.
     */
    @Override
    protected boolean acceptsSelection(@NotNull final ItemList items, @NotNull final SelectionSet roots) {
        final FileNode2 node = items.single();
        return node != null && node.isFile() && node.getUrl() != null;
    }

    @Override
    protected void performOnItem(@NotNull final SelectionModel selection, @NotNull final ItemList items) {
        final FileNode2 node = Preconditions.checkNotNull(items.single());
        // The URL is taken at HEAD, and a null fixed revision compares with the HEAD revision.
        SimpleCommandRunner.execute(rootProvider, AbstractRevisionComparison.create(node.getRepoPath(), false,
                PegRevision.of(Preconditions.checkNotNull(node.getUrl()), null), null, treeView, compareContext,
                RevisionFormatter.INSTANCE, rootProvider));
    }

    @Override
    protected void performOnProperty(@NotNull final SelectionModel selection, @NotNull final SelectionSet roots) {
    }
}
