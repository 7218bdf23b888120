/*
 * Action that passes the selected items to Ignores.ignore together with the root model of the
 * working copy that holds the first item. The factory returns null when the host's repository is
 * unavailable.
 */
package talvatra;

import java.util.HashSet;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class IgnoreAction extends AbstractRootedAction
{
    @Nullable
    public static IgnoreAction create( final SelectionModel selectionModel, final ItemTable tableModel, final Host host )
    {
        if( !host.getRepository().isAvailable() )
            return null;

        return new IgnoreAction( selectionModel, tableModel, host );
    }

    private final ItemTable tableModel;

    private IgnoreAction( @NotNull final SelectionModel selectionModel, @NotNull final ItemTable tableModel, @NotNull final Host context )
    {
        super( selectionModel, context );

        this.tableModel = tableModel;

        updateState();
    }

    @Override
    protected boolean acceptsSelection( ItemList list, SelectionSet selection )
    {
        // Any non-empty item list is accepted.
        return list.getItems().size() >= 1;
    }

    @Override
    protected void performOnItem( SelectionModel selectionModel, ItemList list )
    {
        // The working copy is the one of the project that holds the (first) selected item; its root
        // directory is scanned again once the ignore property has changed.
        final FileNode2 item = (FileNode2)list.getItems().get( 0 );
        // The items go into a HashSet, so duplicates collapse; checkNotNull throws if the first
        // item's repository path has no node under the root.
        Ignores.ignore( Preconditions.checkNotNull( rootProvider.getRoot().findNode( item.getRepoPath() ) ).getWorkingCopy().getRootModel(), new HashSet( list.getItems() ), tableModel, IgnoreOptions.DEFAULT, IgnoreOptions.DEFAULT, true );
    }

    @Override
    protected void performOnProperty( SelectionModel selectionModel, SelectionSet selection )
    {
    }
}
