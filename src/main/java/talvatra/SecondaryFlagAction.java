/*
 * Toggle action bound to the view settings' ignored-files flag, built by
 * AbstractFlagAction.createSecondary; its public constructor also lets it be created outside the
 * factories.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

public class SecondaryFlagAction extends AbstractFlagAction
{
    public SecondaryFlagAction( SelectionModel selectionModel, ItemTable tableModel, SelectionModel2 selectionModel2, Reloadable mode )
    {
        super( selectionModel, tableModel, selectionModel2, mode );
    }

    @Override
    protected boolean getFlag( @NotNull final ViewSettings filter )
    {
        return filter.isIgnoredFiles();
    }

    @Override
    protected void setFlag( @NotNull final ViewSettings filter, final boolean flag )
    {
        filter.setIgnoredFiles( flag );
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
