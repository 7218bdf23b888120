package talvatra;

import lombok.SneakyThrows;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.miratra.util.io.PathNames;
import org.apache.subversion.javahl.callback.ProplistCallback;
import org.apache.subversion.javahl.types.Revision;

/**
 * Copies a working copy item to a repository url.
 *
 */
public final class CopyOperation implements CommandExecutor
{
	private final RepoPath2 sourceTarget;															// The local path to copy
	private final SvnUrl destUrl;															// The target url to commit to
	private final String commitMessage;																	// The revision message
	private final boolean fixExternalsRevisions;														// If true fix revisions in externals
	private final SvnUrl externalsExclusion;

	/**
	 *
	 * @param sourceTarget			The local working copy item to copy
	 * @param destUrl			The repository url to copy to
	 * @param commitMessage		The revision message to use
	 * @param fixExternalsRevisions Fix external revisions in the copied item
	 * @param externalsExclusion	Externals resolving to a url below this url keep their revision unfixed;
	 * may be null.
	 */
	public CopyOperation(RepoPath2 sourceTarget,
						 SvnUrl destUrl,
						 String commitMessage,
						 boolean fixExternalsRevisions,
						 SvnUrl externalsExclusion )
	{
		this.sourceTarget = sourceTarget;
		this.destUrl = destUrl;
		this.commitMessage = commitMessage;
		this.fixExternalsRevisions  = fixExternalsRevisions;
		this.externalsExclusion = externalsExclusion;
	}


	/**
	 * Normalize path for computing a relative url.
	 */
	private static String normalizePath( final String path )
	{
		if ( path == null )
		{
			return null;
		}
		// Backslashes become '/' and trailing slashes are dropped, so "C:\wc\dir\" becomes
		// "C:/wc/dir" and matches the ancestor test.
		String n = PathNames.toPathString( PathNames.toPath( path ) ).replace( File.separatorChar, '/' );
		while ( n.endsWith( "/" ) )
		{
			n = n.substring( 0, n.length() - 1 );
		}
		return n;
	}

	/**
	 * Compute a url relative to a local directory, with an additional local path.
	 * @return null	Not below directory
	 */
	private static FileKey relativeUrl( final String normalizedPath, final String ancestor )
	{
		final FileKey path = FileKey.fromString( normalizedPath );
		final FileKey directory = FileKey.fromString( ancestor );
		if ( directory.equals( path ) )
		{
			// The source item itself maps to an empty relative path.
			return FileKey.fromString( "" );
		}
		if ( directory.isStrictAncestorOf( path ) )
		{
			// Paths outside the ancestor give null and are skipped by the caller.
			return path.relativize( directory );
		}
		else
		{
			return null;
		}
	}

	/**
	 * Create a map with all externals definitions below the source whose revisions
	 * are fixed to the current working copy revision. Externals with an explicit revision
	 * or resolving to a url below the exclusion url are skipped.
	 */
	@SneakyThrows
	public static Map collectExternals( final RepoPath2 source, final SvnUrl destUrl, final SvnUrl externalsExclusion, final SvnSession svn )
	{
		// The repository root of the destination resolves '^/'-style external urls.
		final SvnUrl root = svn.openRepository( destUrl ).getRootUrl();

		final SvnOperations svnSession = svn.createSession();
		// Normalized once so each property path is compared in the same form.
		final String pathOffset = normalizePath( PathNames.toPathString( source.toFilePath() ) );

		// Url of the copied item
		final SvnUrl urlPath = SvnUrl.parse( svnSession.getInfo( source ).getUrl() );
		final Map propertiesMap = new HashMap();

		// Collect the svn:externals values of the item and all its children
		svnSession.listProperties( source.toFilePath(), Revision.WORKING, Revision.WORKING, Depth3.INFINITY, new ProplistCallback()
		{
			@Override
			public void singlePath( String path, Map<String, byte[]> properties )
			{
				if ( properties.containsKey( "svn:externals" ) )
				{
					propertiesMap.put( path, ( byte[] ) properties.get( "svn:externals" ) );
				}
			}
		} );

		final Map files = new HashMap();
		for ( java.util.Iterator it = propertiesMap.keySet().iterator(); it.hasNext(); )
		{
			final String rootsOffset = ( String ) it.next();
			// Key is the item's path relative to the copied source; "" stands for the source
			// itself.
			final FileKey property = relativeUrl( normalizePath( rootsOffset ), pathOffset );
			if ( property != null )
			{
				// Get explicitly copied svn:externals values
				final byte[] externalsValues = ( byte[] ) propertiesMap.get( rootsOffset );

				final String externalsString = SvnProperties.toUtf8String( externalsValues );
				final List resolvedTargets = ExternalsUtil.parseExternals( externalsString, true );
				final List targets = new ArrayList();

				// Process all svn:external values read. Values from copied items become the values for
				// the destination url.
				for ( java.util.Iterator valueIt = resolvedTargets.iterator(); valueIt.hasNext(); )
				{
					final ResolvedTarget2 resolvedTarget = ( ResolvedTarget2 ) valueIt.next();
					// Externals pinned to a revision are left as they are.
					if ( resolvedTarget.getRevision() != null )
					{
						// Revision already set
						continue;
					}

					// Determine url to prefix for external url relative urls(i.e. './dir', '../dir').
					final SvnUrl or = urlPath.appendPath( property );

					// Resolve url
					final SvnUrl resolvedUrl = ExternalsUtil.resolveExternalUrl( resolvedTarget.getUrl(), root, or );
					if ( resolvedUrl == null )
					{
						// Url not resolveable
						continue;
					}

					// Externals below the exclusion url keep floating; a null exclusion pins all
					// of them.
					if ( externalsExclusion == null ||
							!externalsExclusion.contains( resolvedUrl ) )
					{
						// Add the external with the revision to fix. Use the current working copy
						// revision as the base as the external maybe modified.
						final ResolvedTarget2 target = new ResolvedTarget2();

						target.setLocalPath( resolvedTarget.getLocalPath() );
						// The revision comes from the status of the directory owning the property,
						// used as both operative and peg revision.
						long wcRevision = svnSession.getStatus( FileKey.resolvePath( source.toFilePath(), property ) ).getRevisionNumber();
						target.setRevision( Long.valueOf( wcRevision ) );
						target.setPegRevision( Long.valueOf( wcRevision ) );

						// Targets revision to fix copied
						target.setUrl( resolvedTarget.getUrl() );
						targets.add( target );
					}
				}

				if ( !targets.isEmpty() )
				{
					// Directories whose externals are all skipped get no entry, so their property
					// is copied unchanged.
					files.put( property, targets );
				}
			}
		}
		return files;
	}

	/**
	 * Copy the local item to the repository url.
	 */
	@Override
	public TaskResult perform( final SvnSession session,
							   final ActionContext actionContext,
							   final ActionProgress actionProgress,
							   final ErrorHandler errorHandler,
							   final CancelToken credential )
	{
		log.debug( "Copy " + sourceTarget + " to " + destUrl + "(fixExternalsRevisions=" + fixExternalsRevisions + ", fixExternalsExclusion=" + externalsExclusion + ")" );

		final NotifyListener listener = actionContext.startOperation( errorHandler, credential );
		// A null map makes the copy keep all externals definitions as they are.
		final Map externalsMap = fixExternalsRevisions
				? collectExternals( sourceTarget, destUrl, externalsExclusion, session )
				: null;
		session.createSession( listener ).copyWithExternals(
				sourceTarget.toFilePath(),
				true,
				destUrl,
				false,
				false,
				null,
				externalsMap,        			// map of externals to fix
				new LogMessageCallback( commitMessage ),
				null
		);

		// No follow-up task is returned.
		return null;
	}
}
