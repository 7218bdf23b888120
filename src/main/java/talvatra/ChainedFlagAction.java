/*
 * Toggle over the assigned-to-change-set flag whose enablement adds a check on the current node on
 * top of the shared working-copy checks.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

class ChainedFlagAction extends AbstractFlagAction
{
    /**
     * Supplies the view settings read in isEnabledFor; createWithCheck passes the same object as
     * the primary selection.
     */
    final SelectionModel2 secondarySelection;

    ChainedFlagAction( SelectionModel selectionModel, ItemTable tableModel, SelectionModel2 selectionModel2, Reloadable mode, SelectionModel2 secondarySelection )
    {
        super( selectionModel, tableModel, selectionModel2, mode );
        this.secondarySelection = secondarySelection;
    }

    @Override
    protected boolean isEnabledFor( @NotNull final SelectionModel selectionModel )
    {
        // The shared check must pass first; it also ensures that the primary selection has a
        // working copy.
        if( !super.isEnabledFor( selectionModel ) )
            return false;

        final ViewSettings filter = Preconditions.checkNotNull( secondarySelection.getSelectedWorkingCopy() ).getFileFilter();
        // With a DirectoryTarget as the current node, the toggle shows as selected but is
        // disabled; otherwise it mirrors the flag and stays enabled.
        if( selectionModel.getCurrentNode( true ) instanceof DirectoryTarget )
        {
            setSelected( true );
            return false;
        }
        else
        {
            setSelected( getFlag( filter ) );
            return true;
        }
    }

    @Override
    protected boolean getFlag( @NotNull final ViewSettings filter )
    {
        return filter.isAssignedToChangeSet();
    }

    @Override
    protected void setFlag( @NotNull final ViewSettings filter, final boolean flag )
    {
        filter.setAssignedToChangeSet( flag );
    }

    @Override
    protected void execute( @NotNull final Object o )
    {
        super.performAction( (SelectionModel) o );
    }

    @Override
    protected boolean canRun( @NotNull final Object o )
    {
        return isEnabledFor( (SelectionModel) o );
    }
}
