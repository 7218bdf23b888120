/*
 * Menu action that opens the svn:externals editor for one directory chosen in the current
 * selection. acceptsSelection decides whether the selection qualifies. performOnProperty and
 * performOnStatus each pick one DirectoryNode and pass it to openEditor. openEditor builds an
 * ExternalsPropertyEditor from the three stored contexts and runs it through SimpleCommandRunner.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

public final class ExternalsEditAction extends AbstractRootedSelectionAction {

    private final RepositoryContext repository;
    private final BrowseContext revisionContext;
    private final PropertyContext propertyContext;

    public ExternalsEditAction(@NotNull final SelectionModel selectionModel,
                               @NotNull final RepositoryContext repository,
                               @NotNull final BrowseContext revisionContext,
                               @NotNull final PropertyContext propertyContext,
                               @NotNull final Host base) {
        super(selectionModel, base);
        this.repository = repository;
        this.revisionContext = revisionContext;
        this.propertyContext = propertyContext;

        // Runs only after all three fields are assigned, so anything updateState reaches already
        // sees them set.
        updateState();
    }

    @Override
    protected boolean acceptsSelection(@NotNull final ItemList selectionModel,
                                       @NotNull final SelectionSet selection,
                                       @NotNull final NodeSelection projectSelection) {
        // Either condition alone is enough: a single versioned item in the selection, or an added
        // entry in the project selection.
        final boolean versionedSelected = selection.isSingleVersioned(true);
        final boolean propertyAdded = projectSelection.hasAdded(true);

        return versionedSelected || propertyAdded;
    }

    @Override
    protected void performOnProperty(@NotNull final SelectionModel selectionModel,
                                     @NotNull final SelectionSet selection) {
        this.openEditor(selection.single());
    }

    @Override
    protected void performOnItem(@NotNull final SelectionModel selectionModel,
                                 @NotNull final ItemList selection) {
        // Item-list selections have no editor path here; this override always throws
        // CacheException2.
        throw new CacheException2();
    }

    @Override
    protected void performOnStatus(@NotNull final SelectionModel selectionModel,
                                   @NotNull final NodeSelection projectSelection) {
        this.openEditor(projectSelection.getProjectEntry());
    }


    private void openEditor(final DirectoryNode node) {
        // The inherited rootProvider serves twice: as the editor's host and as the runner it
        // executes on.
        final ExternalsPropertyEditor editor = new ExternalsPropertyEditor(node, this.repository, this.revisionContext, this.propertyContext, this.rootProvider);
        SimpleCommandRunner.execute(this.rootProvider, editor);
    }
}
