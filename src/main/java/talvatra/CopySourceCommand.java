/*
 * Finds the repository root url of a working copy item and passes it to a callback. runCopy must
 * be called on the UI thread. It walks from the given path up through its parents and calls back
 * at once if getRepositoryRoot succeeds for one of them. Otherwise a second walk looks for a path
 * whose url resolveUrl can read, and queues a CopySourceCommand that looks up the root in its
 * execute step before calling back.
 */
package talvatra;

import java.nio.file.Path;

import org.apache.subversion.javahl.SubversionException;
import org.jetbrains.annotations.NotNull;

/**
 * Command to determine the url of a working copy item.
 *
 */
final class CopySourceCommand extends StatusTask
{
	private final SvnUrl targetUrl;
	private final CopySourceCallback callback;

	public static void runCopy( final CopySourceCallback callback, RepoPath2 pathToDetermine, final CommandEnvironment commands )
	{
		ApplicationContext.assertUiThread();
		final SvnContext session = commands.createSvnEnvironment();
		final ActionContext2 context = commands.getActionContext();
		final SvnSession svn = session.openSession();
		try
		{
			// Use the first item or parent for which the url can be read directly
			RepoPath2 p = pathToDetermine;
			while ( p != null )
			{
				final Path f = p.toFilePath();
				final SvnUrl url;
				try
				{
					url = UrlUtil.getRepositoryRoot( f, svn );
				}
				catch ( SubversionException exception )
				{
					// A failure is not reported here; the next parent is tried. If no path yields
					// a root, the second loop starts again from the original path.
					p = p.getParent( false );
					continue;
				}
				callback.run( url );
				return;
			}

			// Otherwise read the url of the first item or parent that has one
			// and resolve it in the background.
			while ( pathToDetermine != null )
			{
				try
				{
					final SvnUrl url = UrlUtil.resolveUrl( pathToDetermine.toFilePath(), svn );
					commands.getCommandQueue().add( new CopySourceCommand( session, context, url, callback ) );
					return;
				}
				catch ( SubversionException exception )
				{
					pathToDetermine = pathToDetermine.getParent( false );
					if ( pathToDetermine == null )
					{
						// Rethrown only when no parent is left, so the outer catch reports it.
						throw exception;
					}
				}
			}
			return;
		}
		catch ( SubversionException exception )
		{
			ErrorReporter.reportSvnErrorLater( exception, context, LOG );
			return;
		}
		finally
		{
			// Runs on every exit, including the early returns after the callback runs or the
			// command is queued.
			svn.dispose();
		}
	}

	private CopySourceCommand( @NotNull SvnContext session, @NotNull ActionContext2 context, final SvnUrl targetUrl, final CopySourceCallback callback )
	{
		super( session, context );
		this.targetUrl = targetUrl;
		this.callback = callback;
	}

	@Override
	protected TaskResult execute( final SvnSession session, final ErrorHandler errorHandler, final CancelToken credentialsProvider )
	{
		final SvnUrl repository = RepositoryQueries.getRootUrl( targetUrl, session );
		// The callback is not invoked here; it is wrapped in the returned TaskResult and runs when
		// that result is applied.
		final TaskResult finalResult = actionContext -> callback.run( repository );
		return finalResult;
	}
}
