package talvatra;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The tag browser as a picker: one tag or branch is selected, and a double click confirms it with
 * the dialog's OK button.
 */
final class TagBranchSelector extends TagBrowser
{
	@NotNull
	private final BrowseMode browseMode;
	private final List<Runnable> selectionListeners = new ArrayList<Runnable>();
	@Nullable
	private AbstractProgressTask okButton;

	TagBranchSelector( @NotNull final SvnUrl location, @Nullable final String rootName, final boolean multiSelect, @NotNull final CompareDependencies dependencies, @NotNull final BrowseMode browseMode, @NotNull final CancelHandler cancelHandler, @NotNull final ActionContext2 context )
	{
		super( location, rootName, multiSelect, dependencies, TagBrowserMode.LISTING, cancelHandler, context );
		this.browseMode = browseMode;
	}

	@Override
	protected List createEntries()
	{
		// The directories are listed on the dependencies' executor, with the progress in the title.
		final ResultSink resultSink = task -> BackgroundRunner.run( task, dependencies.getExecutor(), "Listing", false, false, cancelSink, context );
		return Collections.singletonList( new TagRootEntry( this, getRepository(), dependencies.getRepository(), null, resultSink, dependencies.getFrameFactory().getBounds() ) );
	}

	@Override
	@NotNull
	public Control createControl( @NotNull final Composite parent )
	{
		final Control control = super.createControl( parent );
		control.addListener( SWT.Selection, event -> {
			for( final Runnable listener : selectionListeners )
			{
				listener.run();
			}
		} );
		control.addListener( SWT.DefaultSelection, event -> {
			if( okButton != null && hasSelection() )
			{
				okButton.run();
			}
		} );
		return control;
	}

	public void setOkButton( @NotNull final AbstractProgressTask okButton )
	{
		this.okButton = okButton;
	}

	public void addSelectionListener( @NotNull final Runnable listener )
	{
		selectionListeners.add( listener );
	}

	public boolean hasSelection()
	{
		return getSelectedUrl() != null;
	}

	/**
	 * The selected tag or branch, or null without a selection.
	 */
	@Nullable
	public RootLayoutEntry getSelection()
	{
		final SvnUrl url = getSelectedUrl();
		return url != null ? new RootLayoutEntry( new RootInfo( url.toString(), "https".equals( url.getScheme() ) ), null ) : null;
	}

	/**
	 * Lists the root entries anew.
	 *
	 * @param force whether the tree is rebuilt even when it already holds entries
	 */
	public void refresh( final boolean force )
	{
		if( !force && getTree() != null && getTree().getItemCount() > 0 )
		{
			return;
		}
		if( getTree().isDisposed() )
		{
			return;
		}
		fillTree();
		for( final Runnable listener : selectionListeners )
		{
			listener.run();
		}
	}
}
