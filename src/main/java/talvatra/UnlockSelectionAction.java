/*
 * Action that calls unlock on the given ProjectView when run; it is enabled either on an
 * unrestricted platform or when a working copy is selected.
 */
package talvatra;

import com.miratra.talvatra.ProjectView;

import org.jetbrains.annotations.NotNull;

public final class UnlockSelectionAction extends AbstractSelectionAction2
{
    private final ProjectView context;
    private final SelectionModel2 selection;

    public UnlockSelectionAction( @NotNull final SelectionModel selectionModel, @NotNull final ProjectView context, @NotNull final SelectionModel2 selection )
    {
        super( selectionModel );

        this.context = context;
        this.selection = selection;

        // Runs after both fields are set, so an enablement check it triggers can read selection.
        updateState();
    }

    protected boolean isEnabled( @NotNull SelectionModel selectionModel )
    {
        if( !super.isEnabled( selectionModel ) )
            return false;

        // After the superclass check, Platform.isUnrestricted() alone is enough; otherwise a
        // selected working copy is required.
        return Platform.isUnrestricted() || selection.getSelectedWorkingCopy() != null;
    }

    protected void performAction( @NotNull SelectionModel selectionModel )
    {
        context.unlock();
    }

    @Override
    protected void execute( @NotNull final Object o )
    {
        performAction( (SelectionModel) o );
    }

    @Override
    protected boolean canRun( @NotNull final Object o )
    {
        return isEnabledFor( (SelectionModel) o );
    }
}
