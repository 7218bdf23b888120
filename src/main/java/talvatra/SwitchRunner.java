package talvatra;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The Switch dialog: asks for the URL and revision to switch to, the depth and the switch flags, and
 * keeps them for the completion task that runs the switch once the dialog is confirmed.
 */
final class SwitchRunner extends BaseDialog implements CheckingEditor
{
	private final SvnUrl url;
	private final ConflictResolver2 resolver;
	private final boolean directory;
	private final CompletionCallback dialogState;
	private final DepthChooser depthChooser;
	private final SourceSelector destinationSelector;

	private RevisionTextModel revisionField;
	private CheckBoxControl stickyCheck;
	private CheckBoxControl forceCheck;
	private CheckBoxControl externalsCheck;
	private CheckBoxControl ancestryCheck;

	private PegRevision destination;
	private Long revision;
	private Depth3 depth;
	private boolean sticky;
	private boolean force;
	private boolean includeExternals;
	private boolean ignoreAncestry;

	/**
	 * @param url      the current URL of the target, the initial destination
	 * @param resolver the target's repository; the destination must lie in it
	 * @param selectionFactory creates the chooser of the destination URL with its peg revision
	 * @param dialogState keeps the entered values from one switch to the next
	 */
	SwitchRunner( @NotNull final SvnUrl url, @NotNull final ConflictResolver2 resolver, @NotNull final SwitchOptions options, final boolean directory, @NotNull final Host host, @NotNull final EnabledProvider enabledProvider, @NotNull final RepositoryArgs workspace, @NotNull final RevisionSelectionFactory selectionFactory, @NotNull final JobQueue jobs, @NotNull final ActionContext2 context, @NotNull final CompletionCallback dialogState )
	{
		super( 2160, "suSwitch", SwitchStrings.getCommandName(), SwitchStrings.getDescription(), context );
		this.url = url;
		this.resolver = resolver;
		this.directory = directory;
		this.dialogState = dialogState;
		this.depthChooser = new DepthChooser( enabledProvider );
		this.destinationSelector = selectionFactory.create( SwitchStrings.getSwitchToLabel(), SwitchStrings.getLocationLabel(), true, true );

		setTitle( SwitchStrings.getCommandName() );
		getOkButton().setName( SwitchStrings.getCommandName() );
	}

	/**
	 * Opens the dialog; the task runs when it is confirmed and then reads the chosen values.
	 */
	public void start( @NotNull final BaseTask2 completion )
	{
		open( completion );
	}

	@Override
	@NotNull
	protected Control createDialogArea( @NotNull final Composite parent )
	{
		final Composite composite = CompositeUtils.createComposite( parent );

		final Control destinationControl = destinationSelector.createControl( new ColumnGroup(), new ColumnGroup(), composite, null );
		destinationSelector.setSources( url, true );
		revisionField = RevisionTextModel.create( SwitchStrings.getAtLabel(), composite );
		final Control depthControl = depthChooser.createControl( null, composite );
		// The chooser shows its combo box or check box only once a depth is set; a switch takes the whole tree.
		depthChooser.setDepth( Depth3.INFINITY );
		depthChooser.setEnabled( directory );
		stickyCheck = new CheckBoxControl( UpdateTexts2.getSetDepthLabel(), composite );
		stickyCheck.setEnabled( directory );
		forceCheck = new CheckBoxControl( SwitchStrings.getForceLabel(), composite );
		externalsCheck = new CheckBoxControl( UpdateTexts2.getIncludeExternalsLabel(), composite );
		externalsCheck.setEnabled( directory );
		externalsCheck.setChecked( true );
		ancestryCheck = new CheckBoxControl( SwitchStrings.getAncestryLabel(), composite );

		destinationSelector.register( getEditorRegistry(), this );
		getEditorRegistry().registerCheckingEditor( revisionField, this );

		destinationSelector.bind( settings );
		revisionField.bind( settings );
		depthChooser.setLayoutData( settings );
		stickyCheck.bind( settings );
		forceCheck.bind( settings );
		externalsCheck.bind( settings );
		ancestryCheck.bind( settings );

		final ColumnLayoutHelper helper = ColumnLayoutHelper.create( composite );
		helper.add( destinationControl );
		helper.addGap();
		helper.add( (GridLayoutHelper.Cells) revisionField );
		helper.addLargeGap();
		helper.add( depthControl );
		helper.add( stickyCheck );
		helper.addGap();
		helper.add( forceCheck );
		helper.add( externalsCheck );
		helper.add( ancestryCheck );
		return helper.build();
	}

	@Override
	protected void onShow()
	{
		// The values of the last switch come back; without a destination the target's URL is offered.
		dialogState.restoreState( this );
		destinationSelector.setSources( url, true );
	}

	@Override
	public void checkEditor( @NotNull final Editor editor ) throws ValidationException
	{
		if( editor == revisionField )
		{
			parseRevision();
		}
		else if( !parseDestination().getUrl().isDescendantOf( resolver.getRootUrl() ) )
		{
			throw new ValidationException( "The URL must lie in the repository " + resolver.getRootUrl() + "." );
		}
	}

	@Override
	protected void onOk()
	{
		dialogState.saveState( this );
		revision = parseRevision();
		destination = parseDestination();
		depth = directory ? depthChooser.getDepth() : Depth3.DEFAULT;
		sticky = directory && stickyCheck.isChecked();
		force = forceCheck.isChecked();
		includeExternals = directory && externalsCheck.isChecked();
		ignoreAncestry = ancestryCheck.isChecked();
		super.onOk();
	}

	/**
	 * The URL to switch to, with the peg revision typed after it.
	 */
	@NotNull
	private PegRevision parseDestination() throws ValidationException
	{
		try
		{
			return destinationSelector.getSelected();
		}
		catch( final RuntimeException e )
		{
			throw new ValidationException( "Enter a valid URL to switch to." );
		}
	}

	/**
	 * An empty field means HEAD.
	 */
	@Nullable
	private Long parseRevision() throws ValidationException
	{
		final String text = revisionField.getText();
		if( text == null )
		{
			return null;
		}
		try
		{
			final long value = Long.parseLong( text.trim() );
			if( value >= 0 )
			{
				return value;
			}
		}
		catch( final NumberFormatException e )
		{
			// reported below
		}
		throw new ValidationException( "Enter a revision number or leave the field empty for HEAD." );
	}

	public PegRevision getDestination()
	{
		return destination;
	}

	@Nullable
	public Long getRevision()
	{
		return revision;
	}

	public Depth3 getDepth()
	{
		return depth;
	}

	public boolean isSticky()
	{
		return sticky;
	}

	public boolean isForce()
	{
		return force;
	}

	public boolean isIncludeExternals()
	{
		return includeExternals;
	}

	public boolean isIgnoreAncestry()
	{
		return ignoreAncestry;
	}
}
