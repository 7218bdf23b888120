package talvatra;

import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A tree over the tags and branches of a repository: the subclass gives the root entries, whose
 * directories are listed in the background when they are expanded.
 */
abstract class TagBrowser
{
	@NotNull
	protected final SvnUrl location;
	@Nullable
	protected final String rootName;
	protected final boolean multiSelect;
	@NotNull
	protected final CompareDependencies dependencies;
	@NotNull
	protected final TagBrowserMode mode;
	@NotNull
	protected final CancelSink cancelSink;
	@NotNull
	protected final ActionContext2 context;

	private Tree tree;
	private boolean active = true;

	protected TagBrowser( @NotNull final SvnUrl location, @Nullable final String rootName, final boolean multiSelect, @NotNull final CompareDependencies dependencies, @NotNull final TagBrowserMode mode, @NotNull final CancelSink cancelSink, @NotNull final ActionContext2 context )
	{
		this.location = location;
		this.rootName = rootName;
		this.multiSelect = multiSelect;
		this.dependencies = dependencies;
		this.mode = mode;
		this.cancelSink = cancelSink;
		this.context = context;
	}

	/**
	 * The root entries of the tree, TagRootEntry objects.
	 */
	protected abstract List createEntries();

	/**
	 * The tag/branch layout of the browsed location; the default layout when none is configured.
	 */
	public TagBranchLayout getRepository()
	{
		return dependencies.getCache().findLayout( location, true );
	}

	@NotNull
	public Control createControl( @NotNull final Composite parent )
	{
		tree = new Tree( parent, ( multiSelect ? SWT.MULTI : SWT.SINGLE ) | SWT.BORDER | SWT.V_SCROLL | SWT.H_SCROLL );
		tree.addListener( SWT.Expand, event -> expand( ( TreeItem ) event.item ) );
		fillTree();
		return tree;
	}

	/**
	 * An inactive browser drops the listings that finish meanwhile; their directories are listed
	 * again when expanded next.
	 */
	public void setActive( final boolean active )
	{
		this.active = active;
	}

	@Nullable
	protected Tree getTree()
	{
		return tree;
	}

	/**
	 * Rebuilds the tree from fresh root entries.
	 */
	protected void fillTree()
	{
		tree.removeAll();
		for( final Object entry : createEntries() )
		{
			final TagRootEntry rootEntry = ( TagRootEntry ) entry;
			final TreeItem item = new TreeItem( tree, SWT.NONE );
			item.setText( rootEntry.toString() );
			item.setData( rootEntry.getUrl() );
			addPlaceholder( item, rootEntry );
		}
	}

	/**
	 * The URL of the selected item, or null without a selection.
	 */
	@Nullable
	protected SvnUrl getSelectedUrl()
	{
		if( tree == null || tree.isDisposed() || tree.getSelectionCount() == 0 )
		{
			return null;
		}
		return ( SvnUrl ) tree.getSelection()[ 0 ].getData();
	}

	/**
	 * Shows the listed directories below the item; called on the UI thread.
	 */
	void showChildren( @NotNull final TreeItem item, @NotNull final TagRootEntry rootEntry, @NotNull final List<SvnUrl> children )
	{
		if( item.isDisposed() )
		{
			return;
		}
		for( final TreeItem child : item.getItems() )
		{
			child.dispose();
		}
		if( !active )
		{
			item.setExpanded( false );
			addPlaceholder( item, rootEntry );
			return;
		}
		for( final SvnUrl url : children )
		{
			final TreeItem child = new TreeItem( item, SWT.NONE );
			child.setText( url.getSvnPath().getName() );
			child.setData( url );
			addPlaceholder( child, rootEntry );
		}
	}

	/**
	 * An item whose directory is not listed yet gets one empty child, so that it can be expanded.
	 */
	private static void addPlaceholder( @NotNull final TreeItem item, @NotNull final TagRootEntry rootEntry )
	{
		if( item.getItemCount() == 0 )
		{
			new TreeItem( item, SWT.NONE ).setData( rootEntry );
		}
	}

	private void expand( @NotNull final TreeItem item )
	{
		final TreeItem[] children = item.getItems();
		if( children.length == 1 && children[ 0 ].getData() instanceof TagRootEntry )
		{
			final TagRootEntry rootEntry = ( TagRootEntry ) children[ 0 ].getData();
			children[ 0 ].setText( "..." );
			children[ 0 ].setData( null );
			rootEntry.list( ( SvnUrl ) item.getData(), item );
		}
	}
}
