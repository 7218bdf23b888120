package talvatra;

import org.jetbrains.annotations.NotNull;

/**
 * Compares the selected working copy file with its HEAD revision.
 */
public final class CompareWithHeadCommand extends AbstractCompareWithCommand {

    @NotNull
    public static CompareWithHeadCommand create(@NotNull final SelectionModel selection, @NotNull final ProjectTreeView treeView, @NotNull final CompareContext compareContext, @NotNull final Host host) {
        return new CompareWithHeadCommand(selection, treeView, compareContext, host);
    }

    private CompareWithHeadCommand(@NotNull final SelectionModel selection, @NotNull final ProjectTreeView treeView, @NotNull final CompareContext compareContext, @NotNull final Host host) {
        super(selection, treeView, compareContext, host);
        updateState();
    }

    @Override
    protected void performOnItem(@NotNull final SelectionModel selection, @NotNull final ItemList items) {
        final FileNode2 node = Preconditions.checkNotNull(items.single());
        // The URL is taken at HEAD, and a null fixed revision compares with the HEAD revision.
        SimpleCommandRunner.execute(rootProvider, AbstractRevisionComparison.create(node.getRepoPath(), false,
                PegRevision.of(Preconditions.checkNotNull(node.getUrl()), null), null, treeView, compareContext,
                RevisionFormatter.INSTANCE, rootProvider));
    }
}
