package talvatra;

import java.util.List;

import org.jetbrains.annotations.NotNull;

import com.miratra.util.io.PathNames;

/**
 * Opens the selected files of the project window for editing, each with the program the system
 * associates with it.
 */
public final class EditCommand extends AbstractProgressTask {
    @NotNull
    private final SelectionModel selection;

    public EditCommand(@NotNull final SelectionModel selection, @NotNull final ProjectTreeView treeView, @NotNull final ProjectModel project, @NotNull final ActionContext context) {
        this.selection = selection;
        selection.addListener(this::updateState);
        updateState();
    }

    @Override
    protected void execute() {
        for (final FileNode2 node : (List<FileNode2>) selection.getSelection().getItems()) {
            ApplicationContext.openFile(PathNames.toPathString(node.getRepoPath().toFilePath()));
        }
    }

    /**
     * Enabled while only files are selected.
     */
    @Override
    protected boolean computeEnabled() {
        final ItemList items = selection.getSelection();
        if (selection.isBusy() || items.size() == 0) {
            return false;
        }
        for (final FileNode2 node : (List<FileNode2>) items.getItems()) {
            if (!node.isFile()) {
                return false;
            }
        }
        return true;
    }
}
