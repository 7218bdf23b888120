package talvatra;

import org.jetbrains.annotations.NotNull;

/**
 * Opens the bugtraq (issue tracker) properties page for a single selected versioned directory or
 * for the project entry, as the externals editor does.
 */
public final class BugtraqPropertiesAction extends AbstractRootedSelectionAction {

    public BugtraqPropertiesAction(@NotNull final SelectionModel selectionModel, @NotNull final Host base) {
        super(selectionModel, base);
        updateState();
    }

    @Override
    protected boolean acceptsSelection(@NotNull final ItemList items, @NotNull final SelectionSet selection, @NotNull final NodeSelection projectSelection) {
        return selection.isSingleVersioned(true) || projectSelection.hasAdded(true);
    }

    @Override
    protected void performOnProperty(@NotNull final SelectionModel selectionModel, @NotNull final SelectionSet selection) {
        this.openPage(selection.single());
    }

    @Override
    protected void performOnItem(@NotNull final SelectionModel selectionModel, @NotNull final ItemList selection) {
        this.openPage(selectionModel.getRootModel().single());
    }

    @Override
    protected void performOnStatus(@NotNull final SelectionModel selectionModel, @NotNull final NodeSelection projectSelection) {
        this.openPage(projectSelection.getProjectEntry());
    }

    private void openPage(final DirectoryNode node) {
        SimpleCommandRunner.execute(this.rootProvider, new BugtraqPropertiesPageFactory(node, this.rootProvider));
    }
}
