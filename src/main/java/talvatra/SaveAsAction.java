package talvatra;

import java.nio.file.Path;

import org.jetbrains.annotations.NotNull;

/**
 * Saves the one selected versioned file of a project window, at its working revision, to a file
 * the user chooses (as the repository browser's Save As does for a repository file).
 */
public final class SaveAsAction extends AbstractRootedAction {

    public SaveAsAction(@NotNull SelectionModel selection, @NotNull Host host) {
        super(selection, host);
        updateState();
    }

    @Override
    protected boolean acceptsSelection(@NotNull ItemList items, @NotNull SelectionSet roots) {
        final FileNode2 node = items.single();
        return node != null && node.isFile() && node.getUrl() != null && node.getRevision() != null;
    }

    @Override
    protected void performOnItem(@NotNull SelectionModel selection, @NotNull ItemList items) {
        final FileNode2 node = Preconditions.checkNotNull(items.single());
        final ActionContext2 context = rootProvider.getActionContext();
        final SaveFileAsDialog dialog = new SaveFileAsDialog(node.getName(), context);
        dialog.open(() -> {
            final Path path = dialog.getSelectedPath();
            if (path != null) {
                rootProvider.getTaskExecutor().submit(new ExportFileOperation(node.getUrl(), node.getRevision(), path, dialog.isExpandKeywords(),
                                                                              rootProvider.createSvnEnvironment(), context, Runnables.EMPTY));
            }
        });
    }

    @Override
    protected void performOnProperty(@NotNull SelectionModel selection, @NotNull SelectionSet roots) {
        // Not reached: only a selected file is accepted.
        throw new IllegalStateException("No file selected");
    }
}
