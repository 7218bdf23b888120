/*
 * Enables a merge action for a selection and turns the selected directory, property or items into
 * a list of repository paths, which it hands to performMerge. performMerge passes that list to
 * runInBatches. runInBatches runs the open step at once when the list is within the configured
 * file limit, and otherwise sends it through a confirmation dialog first. The open step itself is
 * LockAndOpenAction.openFiles.
 */
package talvatra;

import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public final class MergeBatchCommand extends AbstractRootedSelectionAction {
    private final MessageEditorFactory listener;
    private final ProjectTreeView repository;
    private final OpenFileContext mergeSpec;

    /**
     * The limit is inclusive. With getMaxFiles() returning 20, a list of 20 paths runs
     * proceedAction immediately, while 21 paths go to the dialog, which receives proceedAction
     * wrapped in a RunnableTask.
     */
    public static void runInBatches(List paths, MaxFilesToOpenPreference settings, ActionContext2 context, String title, String buttonLabel, Runnable proceedAction) {
        ApplicationContext.ensureInitialized();
        int maxFiles = settings.getMaxFiles();
        if (paths.size() <= maxFiles) {
            proceedAction.run();
            return;
        }
        // Above the limit the user has to confirm before the action proceeds.
        new CheckboxDialog(null, title, OpenWarningTexts.buildConfirmMessage(paths.size(), buttonLabel), OpenWarningTexts.buildLimitWarning(maxFiles, buttonLabel), buttonLabel, false, context).open(new RunnableTask(proceedAction));
    }

    public static void performMerge(final List items, final OpenFileContext mergeFile, final ProjectTreeView repository, final Host rootProvider, final MessageEditorFactory listener) {
        // The Runnable captures the arguments, so the open call happens only when runInBatches
        // runs it, either directly or through the dialog.
        runInBatches(items, mergeFile.getSessionFactory(), rootProvider.getActionContext(), OpenWarningTexts.getOpenButtonLabel(), OpenWarningTexts.getOpenButtonLabel(), new Runnable() {
            @Override
            public void run() {
                LockAndOpenAction.openFiles(items, repository, mergeFile, rootProvider, listener);
            }
        });
    }

    public MergeBatchCommand(@NotNull SelectionModel selectionModel, @NotNull ProjectTreeView repository, OpenFileContext mergeSpec, final @NotNull Host rootProvider, MessageEditorFactory listener) {
        super(selectionModel, rootProvider);
        this.repository = repository;
        this.mergeSpec = mergeSpec;
        this.listener = listener;
        updateState();
    }

    @Override
    protected boolean acceptsSelection(@NotNull ItemList items, @NotNull SelectionSet properties, @NotNull NodeSelection status) {
        boolean onItem = items.hasEmpty();
        boolean onProperty = properties.isSingle(true) && properties.isWritable(true);
        DirectoryNode directory = status.getDirectory();
        // Boolean.TRUE.equals treats a null isMergeable() result like false, so a directory whose
        // mergeability is unknown does not enable the action.
        boolean onMergeableStatus = directory != null && Boolean.TRUE.equals(directory.isMergeable());
        return onItem || onProperty || onMergeableStatus;
    }

    @Override
    protected void performOnStatus(@NotNull SelectionModel selectionModel, @NotNull NodeSelection status) {
        // checkNotNull fails when the status has no directory; otherwise the directory's path
        // becomes a one-element list.
        performMerge(Collections.singletonList(((DirectoryNode) Preconditions.checkNotNull(status.getDirectory())).getRepoPath()), this.mergeSpec, this.repository, this.rootProvider, this.listener);
    }

    @Override
    protected void performOnProperty(@NotNull SelectionModel selectionModel, @NotNull SelectionSet properties) {
        performMerge(Collections.singletonList(properties.single().getRepoPath()), this.mergeSpec, this.repository, this.rootProvider, this.listener);
    }

    @Override
    protected void performOnItem(@NotNull SelectionModel selectionModel, @NotNull ItemList items) {
        performMerge(NodeFactory.createNodes(items.getItems(), false, true), this.mergeSpec, this.repository, this.rootProvider, this.listener);
    }
}
