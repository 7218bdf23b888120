package talvatra;

import org.jetbrains.annotations.NotNull;

/**
 * Compares the selected working copy file, or its pristine copy, with a location and revision of
 * the repository the user picks in the compare-with-revision dialog.
 */
public final class CompareWithRevisionCommand extends AbstractCompareWithCommand {
    @NotNull
    private final RepositoryContext repositoryContext;
    @NotNull
    private final RepositoryArgs repositoryArgs;
    @NotNull
    private final RepositoryServices repositoryServices;
    /**
     * Whether the dialog asks for a revision "at" the location rather than a location "with" it.
     */
    private final boolean atRevision;

    @NotNull
    public static CompareWithRevisionCommand create(@NotNull final SelectionModel selection, @NotNull final ProjectTreeView treeView, @NotNull final CompareContext compareContext, @NotNull final Host host, @NotNull final RepositoryContext repositoryContext, @NotNull final RepositoryArgs repositoryArgs, @NotNull final RepositoryServices repositoryServices) {
        return new CompareWithRevisionCommand(selection, treeView, compareContext, host, repositoryContext, repositoryArgs, repositoryServices, true);
    }

    CompareWithRevisionCommand(@NotNull final SelectionModel selection, @NotNull final ProjectTreeView treeView, @NotNull final CompareContext compareContext, @NotNull final Host host, @NotNull final RepositoryContext repositoryContext, @NotNull final RepositoryArgs repositoryArgs, @NotNull final RepositoryServices repositoryServices, final boolean atRevision) {
        super(selection, treeView, compareContext, host);
        this.repositoryContext = repositoryContext;
        this.repositoryArgs = repositoryArgs;
        this.repositoryServices = repositoryServices;
        this.atRevision = atRevision;
        updateState();
    }

    @Override
    protected void performOnItem(@NotNull final SelectionModel selection, @NotNull final ItemList items) {
        final FileNode2 node = Preconditions.checkNotNull(items.single());
        final ActionContext2 context = rootProvider.getActionContext();
        final CompareWithRevisionAction dialog = new CompareWithRevisionAction(node.getUrl(), rootProvider, repositoryContext,
                new RevisionSelectionFactory(repositoryContext, repositoryArgs.createTask(), context), atRevision);
        dialog.open(new BaseTask2() {
            @Override
            protected void run() {
                final PegRevision location = dialog.getResolvedRevision();
                if (location == null) {
                    return;
                }
                // The dialog's flag is set when the pristine copy was chosen as the local side; a
                // null revision number compares with HEAD.
                SimpleCommandRunner.execute(rootProvider, AbstractRevisionComparison.create(node.getRepoPath(), dialog.isLocalFileRight(),
                        location, dialog.getRevisionNumber(), treeView, compareContext, RevisionFormatter.INSTANCE, rootProvider));
            }
        });
    }
}
