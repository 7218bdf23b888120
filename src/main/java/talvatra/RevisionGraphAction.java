package talvatra;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Shows the revision graph of the one selected versioned item (or else the one selected root) of
 * a project window: its trunk, branches and tags. Only the full edition offers the graph.
 */
public final class RevisionGraphAction extends AbstractRootedAction {
    @NotNull
    private final LogSession2 session;

    public RevisionGraphAction(@NotNull SelectionModel selection, @NotNull LogSession2 session, @NotNull Host host) {
        super(selection, host);
        this.session = session;
        updateState();
    }

    @Override
    protected boolean acceptsSelection(@NotNull ItemList items, @NotNull SelectionSet roots) {
        if (!session.getRevisionProvider().isAvailable()) {
            return false;
        }
        if (items.size() > 0) {
            return items.hasSingleItem() && items.single().getUrl() != null;
        }
        return roots.isSingle(true) && roots.single().getUrl() != null;
    }

    @Override
    protected void performOnItem(@NotNull SelectionModel selection, @NotNull ItemList items) {
        final FileNode2 node = Preconditions.checkNotNull(items.single());
        show(Preconditions.checkNotNull(node.getUrl()), node.getRevision(), node.getRepoPath(), !node.isFile());
    }

    @Override
    protected void performOnProperty(@NotNull SelectionModel selection, @NotNull SelectionSet roots) {
        final DirectoryNode node = Preconditions.checkNotNull(roots.single());
        show(Preconditions.checkNotNull(node.getUrl()), node.getRevision(), node.getRepoPath(), true);
    }

    /**
     * Asks for the graph's root as the revision graph does for a working copy path, then builds the
     * graph in the background; it opens in a revision graph window.
     */
    private void show(@NotNull final SvnUrl url, @Nullable final Long revision, @NotNull final RepoPath2 workingCopy, final boolean directory) {
        final SvnContext svn = rootProvider.createSvnEnvironment();
        rootProvider.getTaskExecutor().submit(new StatusTask(svn, rootProvider.getActionContext()) {
            @Override
            protected TaskResult execute(@NotNull SvnSession svnSession, @NotNull ErrorHandler progress, @NotNull CancelToken cancelToken) {
                final SvnUrl root = RepositoryQueries.getRootUrl(url, svnSession);
                return context -> RevisionGraphCheck.showGraph(directory, url, session, root, (graphRoot, reportChildren) -> {
                    final RevisionGraphViewFactory view = new RevisionGraphViewFactory(!directory, session.getEnvironment().getRepositoryState(), workingCopy);
                    rootProvider.getTaskExecutor().submit(new OriginGraphBuilder(PegRevision.of(url, revision), graphRoot, root, root, reportChildren, view,
                                                                                 session, svn, context));
                }, context);
            }
        });
    }
}
