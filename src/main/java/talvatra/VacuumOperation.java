/*
 * Vacuums each given working-copy directory in list order through one SvnSession, marking every
 * finished path and posting "Finished" at the end.
 */
package talvatra;

import java.nio.file.Path;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.Nullable;

public final class VacuumOperation implements CommandExecutor
{
	private final List paths;
	private final boolean deleteUnversioned;
	private final boolean deleteIgnored;
	private final boolean includeExternals;

	/**
	 * The same set as SvnNodeKind.DIRECTORY_KINDS; VacuumAction checks selections against it.
	 */
	public static final Set FILTERED_KINDS = SvnNodeKind.DIRECTORY_KINDS;

	public static SinkSource createTitle()
	{
		return CommandJob.create( "Vaccum" );
	}

	public VacuumOperation( final List paths, final boolean deleteUnversioned, final boolean deleteIgnored, final boolean includeExternals )
	{
		this.paths = paths;
		this.deleteIgnored = deleteIgnored;
		this.deleteUnversioned = deleteUnversioned;
		this.includeExternals = includeExternals;
	}

	@Nullable
	public TaskResult perform( final SvnSession repositoryFactory, final ActionContext cancelToken, final ActionProgress progressReporter, final ErrorHandler errorHandler, final CancelToken listener )
	{
		log.info( "Vaccum " + paths );

		final SvnOperations api = repositoryFactory.createSession( cancelToken.startOperation( errorHandler, listener ) );
		final Iterator it = paths.iterator();
		while( it.hasNext() )
		{
			final RepoPath2 node = ( RepoPath2 ) it.next();
			final Path path = node.toFilePath();

			// A path that is not an existing directory stops the loop with CacheException. Paths
			// earlier in the list have already been vacuumed by then. An empty list only posts
			// "Finished".
			if( !FileSystemUtils.isDirectory( path, true ) )
			{
				throw new CacheException( "Can't find directory '" + paths + "'." );
			}

			api.vacuum( path, deleteUnversioned, deleteIgnored, includeExternals );

			progressReporter.markAdded( node );
		}

		cancelToken.onMessage( "Finished" );
		return null;
	}
}
