/*
 * Action offered for a single selected directory whose kind is in VacuumOperation.FILTERED_KINDS.
 * It opens VacuumOptionsPage, and VacuumCompletion then runs the vacuum with the chosen options.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

public final class VacuumAction extends AbstractRootedAction
{
	public VacuumAction( @NotNull final SelectionModel rootProvider, @NotNull final Host host )
	{
		super( rootProvider, host );
		updateState();
	}

	protected boolean acceptsSelection( final ItemList itemList, final SelectionSet uiUtil )
	{
		return uiUtil.isSingle( true ) && uiUtil.isSubsetOf( VacuumOperation.FILTERED_KINDS, true );
	}

	protected void performOnProperty( final SelectionModel rootProvider, final SelectionSet uiUtil )
	{
		final DirectoryNode node = Preconditions.checkNotNull( uiUtil.single() );
		final ActionContext2 errorSink = this.rootProvider.getActionContext();

		final VacuumOptionsPage dialog = new VacuumOptionsPage( errorSink );
		dialog.open( new VacuumCompletion( this, dialog, node ) );
	}

	/**
	 * File-item selections are not handled; this path always throws.
	 */
	protected void performOnItem( final SelectionModel rootProvider, final ItemList itemList )
	{
		throw new CacheException2();
	}
}
