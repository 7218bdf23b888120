package talvatra;

import org.jetbrains.annotations.NotNull;

/**
 * The remove action of a list panel; the subclass removes the selected items its own way.
 */
abstract class ListDeleteBase extends AbstractProgressTask {
    @NotNull
    private final CompareItem selectionModel;
    @NotNull
    private final ListPanel panel;

    protected ListDeleteBase(@NotNull final CompareItem selectionModel, @NotNull final ListPanel panel) {
        super("Remove");
        this.selectionModel = selectionModel;
        this.panel = panel;
    }

    /**
     * Removes the selected items of the selection.
     */
    protected abstract void apply(@NotNull CompareItem item);

    /**
     * Removes the selected items of the selection, given as object.
     */
    protected abstract void applyObject(@NotNull Object item);

    @NotNull
    protected CompareItem getSelectionModel() {
        return selectionModel;
    }

    @NotNull
    protected ListPanel getPanel() {
        return panel;
    }

    @Override
    protected boolean computeEnabled() {
        return selectionModel.isEnabled() && selectionModel.getIndex() >= 0;
    }

    @Override
    protected void execute() {
        applyObject(selectionModel);
    }
}
