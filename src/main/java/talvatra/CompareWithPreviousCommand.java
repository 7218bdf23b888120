package talvatra;

import org.jetbrains.annotations.NotNull;

/**
 * Compares the selected working copy file with its previous revision: the one before the revision
 * that last changed it.
 */
public final class CompareWithPreviousCommand extends AbstractCompareWithCommand {

    @NotNull
    public static CompareWithPreviousCommand create(@NotNull final SelectionModel selection, @NotNull final ProjectTreeView treeView, @NotNull final CompareContext compareContext, @NotNull final Host host) {
        return new CompareWithPreviousCommand(selection, treeView, compareContext, host);
    }

    private CompareWithPreviousCommand(@NotNull final SelectionModel selection, @NotNull final ProjectTreeView treeView, @NotNull final CompareContext compareContext, @NotNull final Host host) {
        super(selection, treeView, compareContext, host);
        updateState();
    }

    /**
     * One file that has a base revision.
     */
    @Override
    protected boolean acceptsSelection(@NotNull final ItemList items, @NotNull final SelectionSet roots) {
        final FileNode2 node = items.single();
        return node != null && node.isFile() && node.getUrl() != null && node.getRevision() != null;
    }

    @Override
    protected void performOnItem(@NotNull final SelectionModel selection, @NotNull final ItemList items) {
        final FileNode2 node = Preconditions.checkNotNull(items.single());
        final PegRevision base = PegRevision.of(Preconditions.checkNotNull(node.getUrl()), node.getRevision());
        SimpleCommandRunner.execute(rootProvider, new PreviousRevisionComparison(node.getRepoPath(), base, treeView, compareContext, rootProvider));
    }

    /**
     * Compares with the revision before the item's last changed revision, which the working copy
     * status tells.
     */
    private static final class PreviousRevisionComparison extends AbstractRevisionComparison {
        @NotNull
        private final RepoPath2 item;

        PreviousRevisionComparison(@NotNull final RepoPath2 item, @NotNull final PegRevision base, @NotNull final ProjectTreeView treeView, @NotNull final CompareContext compareContext, @NotNull final Host host) {
            super(item, false, base, treeView, compareContext, RevisionFormatter.INSTANCE, host);
            this.item = item;
        }

        @Override
        protected long computeRevision(final PegRevision revision, final SvnSession svnSession) {
            return svnSession.createSession().getStatus(item, false).getLastChangedRevisionNumber() - 1;
        }
    }
}
