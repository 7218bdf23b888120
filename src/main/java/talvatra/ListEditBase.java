package talvatra;

import org.jetbrains.annotations.NotNull;

/**
 * The edit action of a list panel; the subclass edits the selected item through the panel's
 * editor and then applies what the edit changed.
 */
abstract class ListEditBase extends AbstractProgressTask {
    @NotNull
    private final CompareItem selectionModel;
    @NotNull
    private final ListPanel panel;

    protected ListEditBase(@NotNull final CompareItem selectionModel, @NotNull final ListPanel panel) {
        super("Edit...");
        this.selectionModel = selectionModel;
        this.panel = panel;
    }

    /**
     * Edits the selected item of the selection.
     */
    protected abstract void apply(@NotNull CompareItem item);

    /**
     * Edits the selected item of the selection, given as object.
     */
    protected abstract void applyObject(@NotNull Object item);

    @NotNull
    protected ListPanel getPanel() {
        return panel;
    }

    /**
     * Lets the user change the selected item through the panel's item editor; once the change is
     * saved, the runnable applies it and the item is selected again.
     */
    protected void applyChange(@NotNull final CompareItem item, @NotNull final Runnable onChanged) {
        final Object selected = item.getSelected();
        if (selected == null) {
            return;
        }
        ((ItemEditor) panel.getSource()).edit(selected, panel, () -> {
            onChanged.run();
            panel.setSelected(selected);
        });
    }

    @Override
    protected boolean computeEnabled() {
        return selectionModel.isEnabled() && selectionModel.size() == 1;
    }

    @Override
    protected void execute() {
        applyObject(selectionModel);
    }
}
