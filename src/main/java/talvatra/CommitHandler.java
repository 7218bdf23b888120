package talvatra;

import com.miratra.sc.application.Application;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The commit page of the commit chain: its section (CommitPanel2) shows the commit message and the
 * files, and commits them; the registered commit runners (e.g. an issue tracker that asks for its
 * issue) take their turn before the chain goes on.
 */
public final class CommitHandler implements CompareQueueTab
{
	@Nullable
	private final CommitRunner runner;
	@Nullable
	private Control control;
	@Nullable
	private final CommitSection section;

	public CommitHandler( @NotNull final CommitOperation operation, @NotNull final ResultSink resultSink, @NotNull final CommitEnvironment environment, @NotNull final CommitEnvironment settings, @NotNull final RepositoryContext repositoryContext, @NotNull final FrameFactory frameFactory, @NotNull final CommitRunner runner, @NotNull final Application application, @NotNull final ActionContext2 context )
	{
		this.runner = runner;
		this.section = new CommitPanel2( operation, resultSink, environment, settings, repositoryContext, frameFactory, runner, application, context );
	}

	private CommitHandler()
	{
		this.runner = null;
		this.section = null;
	}

	/**
	 * The commit handler of a project window, which its commit menu is built with; it has no commit
	 * runners of its own, so applying it goes straight on.
	 */
	@NotNull
	public static CommitHandler create( @NotNull final Object projectView, @NotNull final FileOpener fileOpener, @Nullable final Object commitMessageSupport, @NotNull final Object view, @NotNull final ProjectModel projectModel, @NotNull final DialogFactory dialogFactory, @Nullable final Object progressService, @NotNull final Object appContext, @Nullable final Object messageHistory, @Nullable final Object repositoryCache )
	{
		return new CommitHandler();
	}

	@Override
	@NotNull
	public String getTitle()
	{
		return CommitMessages.commitTitle();
	}

	@Override
	public String getDescription()
	{
		return CommitMessages.commitTooltip();
	}

	@Override
	public String getHelpTopic()
	{
		return "suCommit";
	}

	@Override
	@NotNull
	public Control createControl( @NotNull final Composite parent )
	{
		if( section != null )
		{
			control = section.createControl( parent );
			return control;
		}
		final Composite composite = CompositeUtils.createComposite( parent );
		final ColumnLayoutHelper layout = ColumnLayoutHelper.create( composite );
		layout.add( CompositeUtils.createLabel( getDescription(), composite ) );
		control = layout.build();
		return control;
	}

	@Override
	@Nullable
	public Control getControl()
	{
		return control;
	}

	@Override
	public boolean allowsMultiple( @NotNull final CompareOptions options )
	{
		return true;
	}

	@Override
	public void loadFrom( @NotNull final CompareOptions options )
	{
		if( section != null )
		{
			section.updateItems( options );
		}
	}

	/**
	 * The section commits, then the runners may take the options over and go on later; when none
	 * does, the chain goes on at once.
	 */
	@Override
	public void applyTo( @NotNull final CompareOptions options, @NotNull final Runnable onSuccess )
	{
		if( section != null )
		{
			section.runCommit( options, onSuccess );
		}
		else if( runner == null || !runner.tryHandle( options, onSuccess ) )
		{
			onSuccess.run();
		}
	}

	@Override
	public void projectChanged( @NotNull final Project2 project )
	{
		if( section != null )
		{
			section.onActivate( project );
		}
	}

	@Override
	public void onShow()
	{
	}

	@Override
	public void onHide()
	{
		if( section != null )
		{
			section.saveState();
		}
	}

	/**
	 * Leaving the page cancels what a runner still does.
	 */
	@Override
	public void setActive( final boolean active )
	{
		if( !active && runner != null )
		{
			runner.cancel();
		}
	}
}
