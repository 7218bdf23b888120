package talvatra;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The copy options widget for optionally fixing
 * externals definitions.
 */
public final class CopyOptionsPanel
{
	private final WidgetFactory context;

	private CheckBoxWidget revisionSelector;
	private ComboLabelProvider pathSelector;
	Label warningLabel;

	/**
	 * Options are compared by identity, so each must be one shared instance.
	 */
	private static final Option headOption = new TextOption( CopyTexts.getLeaveAsIsLabel() );
	private static final Option baseOption = new TextOption( CopyTexts.getFixAllLabel() );
	private static final Option workingCopyOption = new TextOption( CopyTexts.getFixExceptBelowLabel() );

	public CopyOptionsPanel( final WidgetFactory context )
	{
		this.context = context;
	}

	/**
	 * Return additional listener for controlling warning display
	 */
	@NotNull
	public ListEditorPart getOptions()
	{
		final ListEditorPart onOptionsChanged = ListEditors.wrap( revisionSelector );
		return new OptionsStateListener( CopyOptionsPanel.this, onOptionsChanged );
	}

	/**
	 * Return if the externals revisions should be fixed
	 */
	public boolean isCustomRevision()
	{
		// A disabled selector means no externals are pinned, whatever is chosen.
		return revisionSelector.isEnabled() && revisionSelector.getSelection() != headOption;
	}

	/**
	 * If the externals revisions are fixed except below a url, return that url.
	 *
	 * @return the selected url, or null if no such url is selected.
	 */
	@Nullable
	public SvnUrl getSelectedUrl()
	{
		if ( !revisionSelector.isEnabled() )
		{
			return null;
		}

		final Object selectedItem = revisionSelector.getSelection();
		// Only the "fix except below" option uses the path selector.
		if ( selectedItem != workingCopyOption )
		{
			return null;
		}

		final SvnUrl selectedUrl = ( SvnUrl ) pathSelector.getSelection();
		return selectedUrl;
	}

	/**
	 * Create the option widgets
	 */
	public Control createControl( LayoutData baseLayoutData, final Composite parent )
	{
		final Composite composite = CompositeUtils.createComposite( parent );

		// 1st line
		revisionSelector = context.createCheckBox( CopyTexts.getExternalsRevisionsLabel(), composite );
		revisionSelector.addItem( headOption );
		revisionSelector.addItem( baseOption );
		revisionSelector.addItem( workingCopyOption );

		// 2nd line
		pathSelector = new PathLabelProvider( CopyOptionsPanel.this, context.createLabel( null, composite ) );
		warningLabel = LabelFactory.create( composite );
		warningLabel.setVisible( false );

		// Enable changing path
		ListEditors.enableWhenSelected( revisionSelector, workingCopyOption, ListEditors.wrap( pathSelector.getEditor() ) );

		final GridLayoutHelper layoutHelper = GridLayoutHelper.create( composite );

		layoutHelper.addColumn();
		layoutHelper.addColumnGap();
		layoutHelper.addFillColumn();
		layoutHelper.addColumnGap();
		layoutHelper.addColumn();
		layoutHelper.addRow();
		layoutHelper.addGap();
		layoutHelper.addRow();
		layoutHelper.add( revisionSelector, 0, 0 );
		layoutHelper.add( warningLabel, 0, 4 );
		layoutHelper.add( pathSelector.getControl(), 2, 2, 1, 3 );

		return composite;
	}

	/**
	 *
	 * @param url		The url of the item, e.g. wc or in the repository
	 * @param root		The url of the base path, either root url or wc path
	 */
	public void setPathHierarchy( final SvnUrl url, final SvnUrl root )
	{
		if ( root == null || url == null )
		{
			// With no urls the path combo stays empty and getSelectedUrl may return null.
			pathSelector.setItems( Collections.emptyList() );
			return;
		}

		Preconditions.check( root.contains( url ) );

		// Calculate available url's by parsing the path
		final List url0 = new ArrayList();
		{
			SvnUrl p = url;
			// Walks from the item url up to root; for root "r" and url "r/a/b" the list is
			// "r/a/b", "r/a", then "r" is added.
			while ( p != null && !p.equals( root ) )
			{
				url0.add( p );
				p = p.getParent();
			}
			url0.add( root );
			// Reversed so the list runs from root down to the item's url.
			Collections.reverse( url0 );
		}

		pathSelector.setItems( url0 );

		// Select the item's url
		pathSelector.select( url );
	}

	/**
	 * Bind the option widgets to the given settings.
	 */
	public void setRevisionChangeHandler( Settings2 handler )
	{
		revisionSelector.bind( handler );
	}
}
