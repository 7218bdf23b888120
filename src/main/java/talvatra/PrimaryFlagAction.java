/*
 * Toggle action bound to the view settings' recursive flag, built by AbstractFlagAction.create;
 * enablement and the table rebuild on execution come from the shared base class.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

class PrimaryFlagAction extends AbstractFlagAction
{
    PrimaryFlagAction( SelectionModel selectionModel, ItemTable tableModel, SelectionModel2 selectionModel2, Reloadable mode )
    {
        super( selectionModel, tableModel, selectionModel2, mode );
    }

    @Override
    protected boolean getFlag( @NotNull final ViewSettings filter )
    {
        return filter.isRecursive();
    }

    @Override
    protected void setFlag( @NotNull final ViewSettings filter, final boolean flag )
    {
        filter.setRecursive( flag );
    }

    @Override
    protected void execute( @NotNull final Object o )
    {
        super.performAction( (SelectionModel) o );
    }

    @Override
    protected boolean canRun( @NotNull final Object o )
    {
        // Uses the shared check directly, since this class adds no enablement rule of its own.
        return super.isEnabledFor( (SelectionModel) o );
    }
}
