package talvatra;

import org.jetbrains.annotations.NotNull;

/**
 * Toggles display of unversioned files.
 */
class QuinaryFlagAction extends AbstractFlagAction
{
    QuinaryFlagAction( SelectionModel selectionModel, ItemTable tableModel, SelectionModel2 selectionModel2, Reloadable mode )
    {
        super( selectionModel, tableModel, selectionModel2, mode );
    }

    @Override
    protected boolean getFlag( @NotNull final ViewSettings filter )
    {
        return filter.isUnversionedFiles();
    }

    @Override
    protected void setFlag( @NotNull final ViewSettings filter, final boolean flag )
    {
        filter.setUnversionedFiles( flag );
    }
}
