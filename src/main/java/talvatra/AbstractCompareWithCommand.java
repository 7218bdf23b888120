package talvatra;

import org.jetbrains.annotations.NotNull;

/**
 * Compares the selected working copy file with a revision of the repository; the subclass says
 * which revision and calls updateState once it is set up.
 */
public abstract class AbstractCompareWithCommand extends AbstractRootedAction {
    @NotNull
    protected final ProjectTreeView treeView;
    @NotNull
    protected final CompareContext compareContext;

    protected AbstractCompareWithCommand(@NotNull final SelectionModel selection, @NotNull final ProjectTreeView treeView, @NotNull final CompareContext compareContext, @NotNull final Host host) {
        super(selection, host);
        this.treeView = treeView;
        this.compareContext = compareContext;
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
    protected void performOnProperty(@NotNull final SelectionModel selection, @NotNull final SelectionSet roots) {
    }
}
