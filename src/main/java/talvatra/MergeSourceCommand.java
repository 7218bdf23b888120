/*
 * Opens a dialog for merging the differences between two source trees into the selected
 * working-copy item, and starts the merge once the dialog is accepted. The command creates one
 * RootChangeDetector and one CompletionCallback and hands both to every dialog it opens. As a
 * result, dialog state saved through the callback on one opening is restored on the next, and it
 * is cleared when a merge operation completes. MergeDialogCallback receives this command, the
 * dialog and the selection; runMerge reads the accepted dialog to build and start the operation.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

public final class MergeSourceCommand extends AbstractRootedAction {
    private final ProjectTreeView repository;
    private final MergeEnvironment preferences;
    private final MergeSourcesProvider mergeHandler;
    private final EnabledProvider repositoryBrowser;
    private final RepositoryContext statusCache;
    private final RepositoryProvider sourceProvider;
    private final FrameFactory progressMonitor;
    private final MenuModel menuRegistry;
    private final Selection2 selection;
    private final RootChangeDetector pendingList;
    private final CompletionCallback completionHandler;

    public MergeSourceCommand(@NotNull SelectionModel selectionModel, @NotNull ProjectTreeView repository, @NotNull MergeSourcesProvider mergeHandler, @NotNull EnabledProvider repositoryBrowser, @NotNull RepositoryContext statusCache, @NotNull RepositoryProvider sourceHost, @NotNull FrameFactory progressMonitor, @NotNull MergeEnvironment preferences, @NotNull MenuModel menuRegistry, @NotNull Selection2 selection, @NotNull Host rootProvider) {
        super(selectionModel, rootProvider);
        // Both are created here rather than passed in, so their state lives as long as this
        // command.
        this.pendingList = new RootChangeDetector();
        this.completionHandler = new CompletionCallback();
        this.repository = repository;
        this.preferences = preferences;
        this.mergeHandler = mergeHandler;
        this.repositoryBrowser = repositoryBrowser;
        this.statusCache = statusCache;
        this.sourceProvider = sourceHost;
        this.progressMonitor = progressMonitor;
        this.menuRegistry = menuRegistry;
        this.selection = selection;
        updateState();
    }

    @Override
    protected boolean acceptsSelection(ItemList items, SelectionSet properties) {
        boolean singlePropertySelected = properties.isSingleMixed(true);
        // Enabled for one single-mixed property, or for exactly one item when every selected item
        // is foreign.
        boolean foreignItemSelected = items.isAllForeign() && items.hasSingleItem();
        return singlePropertySelected || foreignItemSelected;
    }

    @Override
    protected void performOnItem(SelectionModel selectionModel, @NotNull ItemList items) {
        Preconditions.checkNotNull(items);
        showMergeDialog((FileNode2) Preconditions.checkNotNull(items.single()));
    }

    @Override
    protected void performOnProperty(SelectionModel selectionModel, @NotNull SelectionSet properties) {
        Preconditions.checkNotNull(properties);
        showMergeDialog((DirectoryNode) Preconditions.checkNotNull(properties.single()));
    }

    private void showMergeDialog(@NotNull FileNode selection) {
        ActionContext2 context = this.rootProvider.getActionContext();
        MergeTwoSourcesDialog dialog = new MergeTwoSourcesDialog(selection, this.rootProvider, this.mergeHandler, this.repositoryBrowser, this.statusCache, this.sourceProvider, this.menuRegistry, context, this.pendingList, this.completionHandler);
        dialog.open(new MergeDialogCallback(this, dialog, selection));
    }

    void runMerge(MergeTwoSourcesDialog dialog, FileNode selection) {
        // createMergeOperation uses the values the dialog captured in readFields, so this must
        // come after the dialog has read its fields.
        MergeTwoSourcesOperation operation = dialog.createMergeOperation(selection);
        MergeContext context = new MergeContext(this.rootProvider, selection.getRepoPath(), this.preferences, this.rootProvider.getRunnableManager(), this.progressMonitor, this.selection, new RevisionCallback(this.rootProvider), this.rootProvider.getSettings());
        MergeCommand.startMerge(operation, dialog.isConfirmed(), true, this.rootProvider, context);
    }
}
