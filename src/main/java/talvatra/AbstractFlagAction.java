/*
 * Toggle actions that each flip one boolean of the selected working copy's view settings and then
 * rebuild the item table. A subclass supplies only getFlag and setFlag for its own flag. The
 * shared code here decides enablement and mirrors the flag into the toggle's selected state. On
 * execution it inverts the flag, rebuilds the table, reselects the first working copy's node and
 * refreshes the reloadable. The static factories pick the subclass, and the two checking variants
 * return null when the host's repository is unavailable.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class AbstractFlagAction extends AbstractSelectionAction2
{
    /**
     * Returns a toggle over the recursive flag of the view settings.
     */
    public static AbstractFlagAction create( @NotNull final SelectionModel selectionModel, final ItemTable tableModel, final SelectionModel2 selection, @NotNull final Reloadable reloadable )
    {
        return new PrimaryFlagAction( selectionModel, tableModel, selection, reloadable );
    }

    /**
     * Returns a toggle over the ignored-files flag.
     */
    public static AbstractFlagAction createSecondary( @NotNull final SelectionModel selectionModel, final ItemTable tableModel, final SelectionModel2 selection, @NotNull final Reloadable reloadable )
    {
        return new SecondaryFlagAction( selectionModel, tableModel, selection, reloadable );
    }

    /**
     * Returns null if the host's repository is unavailable; otherwise a toggle over the
     * assigned-to-change-set flag, with the same selection object passed as both the primary and
     * the secondary selection.
     */
    @Nullable
    public static AbstractFlagAction createWithCheck( @NotNull final SelectionModel selectionModel, final Host host, final ItemTable tableModel, final SelectionModel2 selection, @NotNull final Reloadable reloadable )
    {
        if( !host.getRepository().isAvailable() )
            return null;

        return new ChainedFlagAction( selectionModel, tableModel, selection, reloadable, selection );
    }

    /**
     * Returns null if the host's repository is unavailable; otherwise a toggle over the
     * remote-changed flag.
     */
    @Nullable
    public static AbstractFlagAction createSecondaryWithCheck( @NotNull final SelectionModel selectionModel, final Host host, final ItemTable tableModel, final SelectionModel2 selection, @NotNull final Reloadable reloadable )
    {
        if( !host.getRepository().isAvailable() )
            return null;

        return new TertiaryFlagAction( selectionModel, tableModel, selection, reloadable );
    }

    /**
     * Returns a toggle over the unchanged-files flag; like create and createSecondary, it does not
     * consult the repository.
     */
    public static AbstractFlagAction createTertiary( @NotNull final SelectionModel selectionModel, final ItemTable tableModel, final SelectionModel2 selection, @NotNull final Reloadable reloadable )
    {
        return new QuaternaryFlagAction( selectionModel, tableModel, selection, reloadable );
    }

    public static AbstractFlagAction createQuaternary( @NotNull final SelectionModel selectionModel, final ItemTable tableModel, final SelectionModel2 selection, @NotNull final Reloadable reloadable )
    {
        return new QuinaryFlagAction( selectionModel, tableModel, selection, reloadable );
    }

    private final ItemTable tableModel;
    private final SelectionModel2 selection;

    /**
     * Refreshed at the end of each execution, after the table has been rebuilt and a node
     * reselected.
     */
    private final Reloadable mode;

    AbstractFlagAction( @NotNull final SelectionModel selectionModel, @NotNull final ItemTable tableModel, @NotNull final SelectionModel2 selection, @NotNull final Reloadable reloadable )
    {
        super( selectionModel );

        this.tableModel = tableModel;
        this.selection = selection;

        this.mode = reloadable;

        // Marks the action as a toggle, so its selected state can carry the flag's value.
        setSelectable( true );

        // Runs last, once all fields are set, so any enablement check it triggers can read them.
        updateState();
    }

    protected abstract boolean getFlag( @NotNull ViewSettings viewSettings );

    protected abstract void setFlag( @NotNull ViewSettings viewSettings, boolean flag );

    /**
     * Enabled only when a working copy is selected and the table's root holds at least one working
     * copy; on success the toggle's selected state is taken from the project's current flag.
     */
    @Override
    protected boolean isEnabledFor( @NotNull final SelectionModel selectionModel )
    {
        final Project2 project = selection.getSelectedWorkingCopy();
        if( project == null )
            return false;

        final RootNode root = (RootNode) tableModel.getRootNode();
        if( root == null || root.getWorkingCopies().isEmpty() )
            return false;

        ViewSettings fileTreeFilter = project.getFileFilter();
        setFlag( fileTreeFilter, getFlag( fileTreeFilter ) );
        setSelected( getFlag( fileTreeFilter ) );

        return true;
    }

    protected final void performAction( @NotNull final SelectionModel selectionModel )
    {
        final ViewSettings fileTreeFilter = Preconditions.checkNotNull( selection.getSelectedWorkingCopy() ).getFileFilter();
        // Inverts the flag from the toggle's state: for example, an unselected toggle gives
        // setFlag(true), and reading the flag back then selects the toggle, so it shows what the
        // settings actually hold.
        setFlag( fileTreeFilter, !isSelected() );
        setSelected( getFlag( fileTreeFilter ) );

        // The rebuild comes before the lookup below so that the node is searched for in the new
        // tree.
        tableModel.rebuild();

        // Relies on the root holding at least one working copy, as isEnabledFor checks; with an
        // empty set, next() throws NoSuchElementException.
        final RootNode rootNode = (RootNode) Preconditions.checkNotNull( (Selectable) tableModel.getRootNode() );
        final Node calNode = tableModel.findNode( (Selectable2) rootNode.getWorkingCopies().iterator().next() );
        // If the rebuilt table has no node for the first working copy, the current selection is
        // left as it is.
        if( calNode != null )
        {
            tableModel.selectNode( calNode );
        }

        mode.refresh();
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
