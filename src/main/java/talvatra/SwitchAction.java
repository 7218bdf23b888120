/*
 * Action that switches a working-copy file or directory to another repository URL. When a
 * selection is accepted, switchTo loads the layout for the target's project and passes a
 * SwitchCallback; the callback calls performSwitch with either a layout and its index or two
 * nulls. performSwitch builds a SwitchRunner from the target's URL and resolver and starts it with
 * a SwitchCompletion, which creates the SwitchOperation using the shared progressMonitor.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class SwitchAction extends AbstractRootedAction
{
	/**
	 * Package visible so SwitchCompletion can pass it on; SwitchOperation clears it after a
	 * switch.
	 */
	final CompletionCallback progressMonitor;
	public static final Logger2 log7;
	private final RepositoryArgs workspace;
	private final SwitchOptions options;

	private final JobQueue jobs;
	private final RepositoryContext repositoryFactory;
	private final EnabledProvider cacheFactory;

	public SwitchAction( @NotNull final SelectionModel rootProvider, @NotNull final EnabledProvider cacheFactory, @NotNull final RepositoryContext repositoryFactory, @NotNull final RepositoryArgs workspace, @NotNull final SwitchOptions options, @NotNull final Host host, @NotNull final JobQueue jobs )
	{
		super( rootProvider, host );

		this.cacheFactory = cacheFactory;
		this.repositoryFactory = repositoryFactory;
		this.workspace = workspace;
		this.jobs = jobs;
		this.options = options;
		progressMonitor = new CompletionCallback();

		updateState();
	}

	/**
	 * A single file item with a URL wins; the directory branch is consulted only when there is no
	 * single file item. That branch needs a single directory that has a URL and satisfies
	 * isSingleMixed(true).
	 */
	@Override
	protected boolean acceptsSelection( final ItemList itemList, final SelectionSet uiUtil )
	{
		final FileNode2 fileNode = itemList.single();

		if( fileNode != null )
		{
			return fileNode.getUrl() != null && itemList.isAllQux();
		}

		final DirectoryNode dir = uiUtil.single();
		return dir != null && dir.getUrl() != null && uiUtil.isSingleMixed( true );
	}

	@Override
	protected void performOnItem( final SelectionModel rootProvider, final ItemList itemList )
	{
		final FileNode2 node = Preconditions.checkNotNull( itemList.single() );
		switchTo( node );
	}

	@Override
	protected void performOnProperty( final SelectionModel rootProvider, final SelectionSet uiUtil )
	{
		final DirectoryNode dir = Preconditions.checkNotNull( uiUtil.single() );
		switchTo( dir );
	}

	private void switchTo( final FileNode target )
	{
		log7.debug( "doSwitch1 " + target + " (URL=" + target.getUrl() + ")" );

		final NodeIndex nodeIndex = workspace.getRepository().getLayoutStore();
		LayoutLoader.loadForProject( nodeIndex, target, false, rootProvider.getActionContext(), new SwitchCallback( this, target, nodeIndex ) );
	}

	/**
	 * The layout and index are both null when the callback chose openInCurrentWindow. Whether the
	 * target is a directory is passed to the runner as a flag.
	 */
	final void performSwitch( final FileNode target, @Nullable final TagBranchLayout node, @Nullable final NodeIndex listener )
	{
		log7.debug( "doSwitch2 " + target );

		final SvnUrl url = Preconditions.checkNotNull( target.getUrl() );
		final ActionContext2 errorSink = rootProvider.getActionContext();
		final ConflictResolver2 resolver = Preconditions.checkNotNull( target.getStatus().getResolver() );

		// The same progressMonitor instance goes into every runner this action starts.
		final SwitchRunner task = new SwitchRunner( url, resolver, options, target instanceof DirectoryNode, rootProvider, cacheFactory, workspace, new RevisionSelectionFactory( repositoryFactory, workspace.createTask(), errorSink ), jobs, errorSink, progressMonitor );
		task.start( new SwitchCompletion( this, task, target, node, listener ) );
	}

	static
	{
		log7 = LoggerFactory.getLogger( "talvatra.command.switch" );
	}

	static CommandJob createTitle()
	{
		return CommandJob.create( "Switch", true );
	}
}
