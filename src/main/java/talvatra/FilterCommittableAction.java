/*
 * Action that selects every table item whose kind falls in a fixed set of committable kinds, then
 * scrolls to the selection. The create factory returns null when the host's repository is
 * unavailable, so callers must handle a missing action.
 */
package talvatra;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class FilterCommittableAction extends AbstractSelectionAction2
{
    @Nullable
    public static FilterCommittableAction create( final SelectionModel selectionModel, final Host host, final ItemTable tableModel, final SelectionModel2 selection )
    {
        if( host.getRepository().isAvailable() )
            return new FilterCommittableAction( selectionModel, tableModel, selection );

        return null;
    }

    private final SelectionModel2 selection;
    private final ItemTable tableModel;

    /**
     * Built once in the constructor from the kinds given by CommitAction3.selectLocks(true) plus
     * MOVED; it is a raw Set, so contains compares by equals.
     */
    private final Set committableKinds;

    private FilterCommittableAction( @NotNull final SelectionModel selectionModel, @NotNull final ItemTable tableModel, @NotNull final SelectionModel2 selection )
    {
        super( selectionModel );

        committableKinds = CollectionUtils.with(
            CommitAction3.selectLocks( true ),
            SvnNodeKind.MOVED );

        this.tableModel = tableModel;
        this.selection = selection;

        updateState();
    }

    /**
     * Requires the superclass check, a selected working copy and a root with at least one working
     * copy.
     */
    protected boolean isEnabled( @NotNull final SelectionModel selectionModel )
    {
        if( !super.isEnabled( selectionModel ) )
            return false;

        if( selection.getSelectedWorkingCopy() == null )
            return false;

        final RootNode root = (RootNode) tableModel.getRootNode();
        if( root == null || root.getWorkingCopies().isEmpty() )
            return false;

        return true;
    }

    protected void performAction( @NotNull final SelectionModel selectionModel )
    {
        // Every table item is cast to FileNode2, so any other item type raises ClassCastException;
        // if no item matches, an empty list is passed to selectItems.
        final List newItems = new ArrayList();
        for( final Iterator i = tableModel.getItems().iterator(); i.hasNext(); )
        {
            final FileNode2 calNode = (FileNode2) i.next();
            if( committableKinds.contains( calNode.getKind() ) )
            {
                newItems.add( calNode );
            }
        }

        tableModel.selectItems( newItems );
        tableModel.scrollToSelection();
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
