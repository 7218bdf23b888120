package talvatra;

import org.apache.subversion.javahl.SubversionException;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Shows the log of the selection (one versioned item, or else one root), or of the repository of
 * the selection, in a log window of the project window's log session.
 */
public final class LogActions {
    private LogActions() {
    }

    @NotNull
    public static AbstractProgressTask create(final boolean selectionOnly, @NotNull SelectionModel selection, @NotNull LogSession2 session, @NotNull Host host) {
        return new LogAction(selectionOnly, selection, session, host);
    }

    private static final class LogAction extends AbstractRootedAction {
        private final boolean selectionOnly;
        @NotNull
        private final LogSession2 session;

        LogAction(final boolean selectionOnly, @NotNull SelectionModel selection, @NotNull LogSession2 session, @NotNull Host host) {
            super(selection, host);
            this.selectionOnly = selectionOnly;
            this.session = session;
            updateState();
        }

        @Override
        protected boolean acceptsSelection(@NotNull ItemList items, @NotNull SelectionSet roots) {
            if (items.size() > 0) {
                return items.hasSingleItem() && items.single().getUrl() != null;
            }
            return roots.isSingle(true) && roots.single().getUrl() != null;
        }

        @Override
        protected void performOnItem(@NotNull SelectionModel selection, @NotNull ItemList items) {
            final FileNode2 node = Preconditions.checkNotNull(items.single());
            show(node.getUrl(), node.getRevision(), node.getRepoPath(), node.isFile());
        }

        @Override
        protected void performOnProperty(@NotNull SelectionModel selection, @NotNull SelectionSet roots) {
            final DirectoryNode node = Preconditions.checkNotNull(roots.single());
            show(node.getUrl(), node.getRevision(), node.getRepoPath(), false);
        }

        /**
         * Reads the log of the item at its working revision, or of its repository's root from HEAD,
         * in the background; the log window opens with the entries.
         */
        private void show(@NotNull final SvnUrl url, @Nullable final Long revision, @NotNull final RepoPath2 workingCopy, final boolean file) {
            final LogViewProvider provider = new LogViewProvider(selectionOnly && file, workingCopy);
            final SvnContext svn = rootProvider.createSvnEnvironment();
            final ActionContext2 actionContext = rootProvider.getActionContext();
            if (selectionOnly) {
                final long start = revision != null ? revision : -1;
                rootProvider.getTaskExecutor().submit(new LogRetriever(PegRevision.of(url, revision), start, start, revision == null,
                                                                       session, provider, svn, actionContext));
                return;
            }
            rootProvider.getTaskExecutor().submit(new StatusTask(svn, actionContext) {
                @Override
                protected TaskResult execute(@NotNull SvnSession svnSession, @NotNull ErrorHandler progress, @NotNull CancelToken cancelToken) throws SubversionException {
                    final SvnUrl root = RepositoryQueries.getRootUrl(url, svnSession);
                    return new LogRetriever(PegRevision.of(root, null), root, root, true, session, provider, svn, actionContext)
                            .execute(svnSession, progress, cancelToken);
                }
            });
        }
    }
}
