/*
 * Dialog for copying a repository url into a working copy directory under a new name. The user
 * picks a source url, a source revision, a target directory from a tree and a name. The source url
 * is preset from the given node, relative to sourceUrl. When the source url changes,
 * onTargetChanged fills in the name and tries to select the matching directory in the tree.
 * Validation requires a name and a selected directory, and onOk bundles the choices into a
 * CopyUrlToUrlPerformer, which getResult returns.
 */
package talvatra;

import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

/**
 * Dialog for copying a repository url item to the working copy
 */
final class CopyUrlToWcDialog extends BaseDialog	implements CheckingEditor
{
	private final TreeViewPanel2 targetPanel;					// The panel with the tree to select the local directory
	private final SvnUrl sourceUrl;
	private final DirectoryNode sourceNode;
	private final Host context;
	private final RepositoryContext svnContext;
	private final LogBrowserProvider pathHistory;

	private AbstractLocationModel urlSelector;
	private RevisionChooser treeSelector;
	private LabelEditor targetField;
	private RevisionTextModel newNameField;

	private CopyUrlToUrlPerformer result;

	public CopyUrlToWcDialog( @NotNull final SvnUrl sourceUrl,
							  @NotNull final DirectoryNode sourceNode,
							  @NotNull final Host context,
							  final RepositoryContext svnContext,
							  final LogBrowserProvider pathHistory,
							  @NotNull final ActionContext2 actionContext )
	{
		super( 2160, "suCopyUrlToWc", CopyTexts.getCopyFromWorkingCopyHint(), CopyTexts.getCopyFromRepositoryHelp(), actionContext );
		this.sourceUrl = sourceUrl;
		this.sourceNode = sourceNode;
		this.context = context;
		this.svnContext = svnContext;
		this.pathHistory = pathHistory;

		setTitle( CopyTexts.getCopyFromRepositoryName() );
		getOkButton().setName( CopyTexts.getCopyActionLabel() );

		// Built in the constructor because the field is final; createDialogArea and the listeners
		// read it later.
		targetPanel = new TreeViewPanel2( context.getNodeIndex() );
	}

	@Override
	public void checkEditor( @NotNull final Editor editor ) throws ValidationException
	{
		// Only the name field is checked here. Other editors are checked by the validators they
		// register themselves.
		if ( editor == newNameField )
		{
			if ( newNameField.getText() == null )
			{
				throw new ValidationException( "Please enter the name which the copied item should have after copying into the working copy." );
			}
		}
	}

	@Override
	@NotNull
	protected Control createDialogArea( @NotNull final Composite parent )
	{
		final Composite composite = CompositeUtils.createComposite( parent );

		final AuthenticationPanel authPanel = new AuthenticationPanel( CopyTexts.getRepositoryLabel(), svnContext.getWorkspace().getModel(), composite );

		final RevisionTextModel urlChooser = RevisionTextModel.create( CopyTexts.getCopyLabel(), composite );
		urlSelector = AbstractLocationModel.create( urlChooser, svnContext, authPanel, getContext(), true );
		urlSelector.setOptions( true, true );
		final Control urlChooserControl = urlSelector.createBrowseButton( composite );

		// Revision chooser for the selected url
		treeSelector = RevisionBrowser2.openLogBrowser( CopyTexts.getSourceRevisionLabel(), urlSelector, svnContext, getContext(), composite, null );

		final Control targetTree = targetPanel.createControl( composite, new Point( 200, 100 ) );
		WidgetUtil.setPreferredSize( targetTree, new Point( 200, 150 ) );

		targetField = LabelEditor.createMultiLine( CopyTexts.getIntoLocalLabel(), composite );
		newNameField = RevisionTextModel.create( CopyTexts.getWithNameLabel(), composite );
		newNameField.setColumns( 15 );

		// Copy source url changed
		// Fix target url when possible
		urlChooser.addListener( ( EditorChangeListener ) x -> onTargetChanged() );

		final SelectableTree tree = targetPanel.getTreeTable();
		// Mirrors the tree selection into the read-only target label, and clears it when nothing
		// is selected.
		tree.addSelectionListener( new Runnable()
		{
			@Override
			public void run()
			{
				final DirectoryNode item = targetPanel.getSelectedItem();
				targetField.setText( item != null ? item.getRepoPath().getDisplayPath() : "" );
			}
		} );

		// Register editors for validation
		registerEditors( getEditorRegistry() );

		// Setup target repository and node to select
		targetPanel.setItem( NodeFactory.nodeFor( ( FileNode ) sourceNode ), new CopyMoveTargetProvider( context.getRoot() ) );

		// Show source repository
		authPanel.setAuthentication( sourceUrl );

		// Determine source url from selected node
		final SvnUrl url = sourceNode.getUrl();
		// A node without a url leaves the source field empty. Otherwise the url must lie inside
		// sourceUrl, because the selector holds a path relative to it.
		if ( url != null )
		{
			Preconditions.check( sourceUrl.contains( url ) );
			urlSelector.setUrl( url.getRelativePathTo( sourceUrl ) );
		}

		// Select the source node in the tree
		tree.select( Ignores.findNode( tree, sourceNode ) );

		// Editor dependencies
		urlSelector.bindTo( settings );
		// The settings are bound after the initial values are set above.
		treeSelector.applyState( settings );
		newNameField.bind( settings );

		// Layout controls
		final GridLayoutHelper layoutHelper = GridLayoutHelper.create( composite );
		layoutHelper.addColumn();
		layoutHelper.addColumnGap();
		layoutHelper.addFillColumn();
		layoutHelper.addColumnGap();
		layoutHelper.addColumn();
		layoutHelper.addRow();
		layoutHelper.addGap();
		layoutHelper.addRow();
		layoutHelper.addGap();
		layoutHelper.addRow();
		layoutHelper.addLargeGap();
		layoutHelper.addRow();
		layoutHelper.addGap();
		layoutHelper.addFillRow();
		layoutHelper.addGap();
		layoutHelper.addRow();
		// Gap tracks take the odd indices, so controls sit at even rows and columns. Row 8 is the
		// only fill row, so the target tree gets any extra height.
		layoutHelper.add( authPanel, 0, 0, 1, 3 );
		layoutHelper.add(urlChooser, 2, 0);
		layoutHelper.add( urlChooserControl, 2, 4 );
		layoutHelper.add( treeSelector, 4, 2, 1, 3 );
		layoutHelper.add( targetField, 6, 0, 1, 3 );
		layoutHelper.add( targetTree, 8, 2, 1, 3 );
		layoutHelper.add( newNameField, 10, 0, 1, 3 );

		return composite;
	}

	@Override
	protected void validate() throws ValidationException
	{
		super.validate();

		// Runs after the base checks. onOk relies on it, because checkNotNull there assumes a
		// directory is selected.
		if ( targetPanel.getSelectedItem() == null )
		{
			throw new ValidationException( "Please select the target directory." );
		}
	}

	@Override
	protected void onClose()
	{
		urlSelector.openBrowseDialog().setFocus();
	}

	@Override
	protected void onOk()
	{
		final PegRevision pegRevision = urlSelector.resolveTarget( true );
		final Long revision = treeSelector.getRevision();

		// The target is the selected directory's path plus the entered name. For example,
		// directory "wc/src" with name "lib" gives "wc/src/lib".
		final RepoPath2 targetRepoPath = RepoPath2.append( ( ( DirectoryNode ) Preconditions.checkNotNull( targetPanel.getSelectedItem() ) ).getRepoPath(), newNameField.getText() );

		result = new CopyUrlToUrlPerformer(
				pegRevision,
				revision,
				targetRepoPath,
				new NotifyAdapter( context.getNodeIndex() ) );

		super.onOk();
	}

	@NotNull
	public CopyUrlToUrlPerformer getResult()
	{
		// Holds the performer built by onOk.
		final CopyUrlToUrlPerformer result = this.result;
		return result;
	}

	/**
	 * Register editors with error model
	 */
	private void registerEditors( final EditorRegistry editors )
	{
		urlSelector.registerEditor( editors );
		treeSelector.registerCheckers( editors );
		editors.registerCheckingEditor( newNameField, this );
	}

	/**
	 * Called on every source url edit. It returns early and leaves the tree unchanged when the url
	 * cannot be resolved, nothing is focused, the focused node has no url, or the source is not
	 * below that node.
	 */
	private void onTargetChanged()
	{
		final PegRevision target = urlSelector.resolveTarget( true );
		if ( target == null )
		{
			return;
		}
		// The name field is filled before the tree lookup, so it updates even when no matching
		// node is found.
		newNameField.setText( target.getUrl().getPath() );

		final DirectoryNode selectedItem = targetPanel.getFocusedItem();
		if ( selectedItem == null )
		{
			return;
		}

		final SvnUrl targetLocation = selectedItem.getUrl();
		if(targetLocation == null) {
			return;
		}

		// This is the source's path below the focused directory's url. For example, a focused
		// ".../trunk" and a source ".../trunk/lib/a" give "lib/a", which is appended to the node
		// key to find the model node.
		final FileKey sourceFileToCopyPath = target.getUrl().getRelativePathTo( targetLocation );
		if(sourceFileToCopyPath == null) {
			return;
		}

		final DirectoryNode targetItem = selectedItem.getModel().getModel(selectedItem.getKey().append(sourceFileToCopyPath));
		final Node treeItem = (targetItem != null)
				? Ignores.findNode( targetPanel.getTreeTable(), targetItem )
				: null;

		if(treeItem == null) {
			return;
		}

		targetPanel.getTreeTable().select( treeItem );
	}
}
