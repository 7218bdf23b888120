/*
 * Action that opens the working-copy-to-repository copy dialog for one selected item. A selection
 * is accepted when it is a single versioned item, or a single item for which isAllBaz holds. Both
 * perform paths end in openCopyDialog. That method first resolves the item's repository root
 * through CopySourceCommand, then opens CopyWcToUrlDialog with that root and a CopyWcUrlTask that
 * runs the confirmed operation.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

/**
 * This is the handler for copying a working copy item into a repository.
 *
 * @see CopyWcToUrlDialog
 */
public final class CopyWcToUrlHandler    extends AbstractRootedAction
{
	private final RepositoryContext context;

	public CopyWcToUrlHandler( @NotNull SelectionModel selectionModel, @NotNull RepositoryContext context, @NotNull Host root )
	{
		super( selectionModel, root );
		this.context = context;
		// Called after the fields are set, so the state is computed once the context exists.
		updateState();
	}

	@Override
	protected boolean acceptsSelection( final ItemList itemList, final SelectionSet selection )
	{
		final boolean singleVersioned = selection.isSingleVersioned( true );
		final boolean singleItem = itemList.hasSingleItem() && itemList.isAllBaz();
		return singleVersioned || singleItem;
	}

	@Override
	protected void performOnItem( final SelectionModel model, final ItemList selection )
	{
		final FileNode2 item = ( FileNode2 ) Preconditions.checkNotNull( selection.single() );
		openCopyDialog( item );
	}

	@Override
	protected void performOnProperty( final SelectionModel selection, final SelectionSet selectionSet )
	{
		final FileNode item = selectionSet.single();
		openCopyDialog( item );
	}

	private void openCopyDialog( final FileNode item )
	{
		final CommandEnvironment root = rootProvider;
		final RepositoryContext ctx = context;
		final CopySourceCallback callback = new CopySourceCallback()
		{
			@Override
			public void run( final SvnUrl from )
			{
				// The resolved root url becomes the dialog's wcPath. The dialog opens only from
				// this callback, after the root lookup succeeds.
				final CopyWcToUrlDialog copyDlg = new CopyWcToUrlDialog( from, item, ctx, root.getActionContext() );
				copyDlg.open( new CopyWcUrlTask( CopyWcToUrlHandler.this, copyDlg ) );
			}
		};

		CopySourceCommand.runCopy( callback, item.getRepoPath(), root );
	}
}
