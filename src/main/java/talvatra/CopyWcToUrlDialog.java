package talvatra;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

/**
 * Dialog for copying a working copy item to a repository url.
 */
final class CopyWcToUrlDialog extends BaseDialog implements CheckingEditor
{
	/**
	 * Despite the name, a url: the repository root or working copy url the item's url is made
	 * relative to.
	 */
	private final SvnUrl wcPath;				// The root url of the working copy
	private final FileNode item;				// The working copy item

	private final RepositoryContext context;
	private final CopyOptionsPanel optionsPanel;

	private RevisionTextModel repoUrlField;
	private AbstractLocationModel urlSelector;
	private RevisionTextModel nameField;
	private MessageEditorBase revisionChooser;

	// The item to commit and copy
	private final RepoPath2 sourceTarget;

	// The operation created when the dialog is confirmed
	private CopyOperation copyOperation;

	/**
	 * @param wcPath			The root url of the working copy of the selected item
	 * @param item			The working copy item
	 * @param actionContext		Necessary action context
	 */
	public CopyWcToUrlDialog( final SvnUrl wcPath,
							  final FileNode item,
							  final RepositoryContext context,
							  @NotNull final ActionContext2 actionContext )
	{
		super( 2160, "suCopyWcToUrl", CopyTexts.getCopyToRepositoryHint(), CopyTexts.getCopyToRepositoryHelp(), actionContext );
		this.wcPath = wcPath;
		this.item = item;
		this.context = context;
		// Fixed at construction, so the copy source cannot change while the dialog is open.
		this.sourceTarget = item.getRepoPath();
		this.optionsPanel = new CopyOptionsPanel( new WidgetFactory( context.getEventQueue() ) );

		setTitle( CopyTexts.getCopyToRepositoryName() );
		getOkButton().setName( CopyTexts.getCopyActionLabel() );
	}

	@Override
	public void checkEditor( @NotNull final Editor editor ) throws ValidationException
	{
		if ( editor == nameField )
		{
			if ( nameField.getText() == null )
			{
				throw new ValidationException( "Enter the name for the item in the repository." );
			}
		}
		else if ( editor == repoUrlField )
		{
			try
			{
				// Failures are rethrown as ValidationException so the editor registry shows the
				// message.
				urlSelector.requireTarget( false );
			}
			catch ( ValidationException2 exceptionListException )
			{
				throw new ValidationException( exceptionListException.getMessage() );
			}
		}
	}

	@Override
	@NotNull
	protected Control createDialogArea( @NotNull final Composite parent )
	{
		final Composite composite = CompositeUtils.createComposite( parent );
		final LayoutData baseLayoutData = new LayoutData();
		final AuthenticationPanel authPanel = new AuthenticationPanel( CopyTexts.getRepositoryLabelAlt(), context.getWorkspace().getModel(), composite );
		final LabelEditor targetField = LabelEditor.create( CopyTexts.getCopyLocalName(), composite );

		// Main part
		repoUrlField = RevisionTextModel.create( CopyTexts.getIntoDirectoryLabel(), composite );
		urlSelector = AbstractLocationModel.create( repoUrlField, context, authPanel, getContext(), false );
		final Control repoUrlPanel = urlSelector.createBrowseButton( composite );

		nameField = RevisionTextModel.create( CopyTexts.getWithNameLabelAlt(), composite );
		nameField.setColumns( 15 );

		revisionChooser = context.getStatusModel().createEditor( CommitMessages.commitMessageLabel(), getContext(), composite );
		final Control optionsComposite = optionsPanel.createControl( null, composite );

		// Register editors for validation
		registerEditors( getEditorRegistry() );

		// Set repository url and local path labels to the item repository
		authPanel.setAuthentication( wcPath );
		targetField.setText( sourceTarget.getDisplayPath() );

		// Extract the url of the file in the repository
		final SvnUrl itemUrl = item.getUrl();
		if ( itemUrl != null )
		{
			// The item url must lie below wcPath for this relative path to exist.
			final FileKey filePath = itemUrl.getRelativePathTo( wcPath );

			// Target url is the parent of the repository url
			urlSelector.setUrl( filePath.getParent() );

			// Selected name is the file name
			nameField.setText( filePath.getName() );
		}

		// Update the options panel with the available urls
		optionsPanel.setPathHierarchy( itemUrl, wcPath );

		// Editor dependencies
		authPanel.bind( settings );
		targetField.bind( settings );
		urlSelector.bindTo( settings );
		nameField.bind( settings );
		revisionChooser.bind( settings );
		optionsPanel.setRevisionChangeHandler( settings );

		final LayoutData little = new LayoutData();
		final GridLayoutHelper layoutHelper = GridLayoutHelper.create( composite );

		layoutHelper.addColumn();
		layoutHelper.addColumnGap();
		layoutHelper.addFillColumn();
		layoutHelper.addColumnGap();
		layoutHelper.addColumn();
		layoutHelper.addRow();
		layoutHelper.addGap();
		layoutHelper.addRow();
		layoutHelper.addLargeGap();
		layoutHelper.addRow();
		layoutHelper.addGap();
		layoutHelper.addRow();
		layoutHelper.addLargeGap();
		layoutHelper.addRow();
		layoutHelper.addGap();
		// The growing row holds the commit message editor.
		layoutHelper.addFillRow();
		layoutHelper.addLargeGap();
		layoutHelper.addRow();
		layoutHelper.add( authPanel, 0, 0, 1, 3 );
		layoutHelper.add( targetField, 2, 0, 1, 3 );
		layoutHelper.add(repoUrlField, 4, 0);
		layoutHelper.add( repoUrlPanel, 4, 4 );
		layoutHelper.add( nameField, 6, 2, 1, 3 );
		layoutHelper.add( revisionChooser.getLabel(), 8, 0, 1, 5, GridAlignment.FILL, GridAlignment.BEGIN );
		layoutHelper.add( revisionChooser.getControl(), 10, 0, 1, 5 );
		layoutHelper.add( optionsComposite, 12, 0, 1, 5 );
		return composite;
	}

	@Override
	protected void onClose()
	{
		repoUrlField.setFocus();
	}

	@Override
	protected void onOk()
	{
		final RepoPath2 sourceTarget = ( RepoPath2 ) Preconditions.checkNotNull( this.sourceTarget );
		final PegRevision repositoryAndPegRevision = urlSelector.resolveTarget( false );
		// Destination is the chosen directory plus the name; "tags/1" and name "src" give
		// "tags/1/src".
		final SvnUrl destUrl = repositoryAndPegRevision.getUrl().appendPath( FileKey.fromString( nameField.getText() ) );
		final String commitMessage = revisionChooser.getMessage();
		boolean fixRevisions = optionsPanel.isCustomRevision();
		final SvnUrl externalsExclusion = optionsPanel.getSelectedUrl();
		// A null exclusion with fixRevisions true pins every external.
		copyOperation = new CopyOperation( sourceTarget, destUrl, commitMessage, fixRevisions, externalsExclusion );
		super.onOk();
	}

	@NotNull
	public CommandExecutor getOperation()
	{
		// Null until collectResult has run, despite the annotation.
		final CopyOperation operation = copyOperation;
		return operation;
	}

	/**
	 * Register editors with error model
	 */
	private void registerEditors( final EditorRegistry editors )
	{
		editors.registerCheckingEditor( repoUrlField, this );
		editors.registerCheckingEditor( nameField, this );
	}
}
