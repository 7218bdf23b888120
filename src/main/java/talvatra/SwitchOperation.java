/*
 * Performs an SVN switch of one working-copy path and can move a tag/branch layout root to follow
 * it. perform reads the target's current URL, collects revision info for entries under it, calls
 * switchTo with those infos and reports the new revision. When an externals definition is set it
 * then relocates the layout; in every case it marks the target and clears the completion callback.
 * relocateSubtree rewrites a layout root that lies under the old URL or above it.
 */
package talvatra;

import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;

import com.miratra.util.io.PathNames;

import org.apache.subversion.javahl.SubversionException;
import org.apache.subversion.javahl.callback.InfoCallback;
import org.apache.subversion.javahl.types.Info;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class SwitchOperation implements CommandExecutor
{
	private final RepoPath2 target;
	private final Project2 externalsDefinition;
	private final PegRevision destination;
	private final boolean sticky;
	private final Depth3 depth;
	private final boolean force;
	private final boolean includeExternals;
	private final boolean ignoreAncestry;

	private final TagBranchLayout node;
	private final NodeIndex nodeIndex;
	private final Long revision;
	private final CompletionCallback completionHandler;

	public SwitchOperation( final RepoPath2 target, @NotNull final PegRevision destination, final Long revision, final Depth3 depth, final boolean sticky, final boolean force, final boolean includeExternals, final boolean ignoreAncestry, final Project2 externalsDefinition, @Nullable final TagBranchLayout node, @Nullable final NodeIndex nodeIndex, @NotNull final CompletionCallback callback )
	{
		this.target = target;
		this.externalsDefinition = externalsDefinition;
		this.destination = destination;
		this.sticky = sticky;
		this.depth = depth;
		this.force = force;
		this.includeExternals = includeExternals;
		this.node = node;
		this.ignoreAncestry = ignoreAncestry;
		this.revision = revision;
		this.nodeIndex = nodeIndex;
		this.completionHandler = callback;
	}

	/**
	 * Returns null as its TaskResult. The info collection always uses the stored depth.
	 */
	public TaskResult perform( final SvnSession repositoryFactory, final ActionContext cancelToken, final ActionProgress progressReporter, final ErrorHandler errorHandler, final CancelToken listener )
	{
		SwitchOperation.log.info( "Switch " + target + " to " + destination + " at " + revision + "(depth=" + depth + ";force=" + force + ";includeExternals=" + includeExternals + ";ignoreAncestry=" + ignoreAncestry + ")" );

		new Stopwatch();

		final SvnOperations session = repositoryFactory.createSession( cancelToken.startOperation( errorHandler, listener ) );

		// Read before the switch, so it still holds the pre-switch URL used as the old root for
		// relocation.
		final SvnUrl targetUrl = SvnUrl.parseNormalized( UrlUtil.requireInfo( target.toFilePath(), repositoryFactory ).getUrl() );
		// E.g. sticky false with DEFAULT passes null; sticky true with DEFAULT passes DEFAULT.
		final Depth3 depth = !sticky && this.depth == Depth3.DEFAULT ? null : this.depth;
		final Map infos = SwitchOperation.collectPathInfos( repositoryFactory, target, this.depth );

		// The operative revision comes from this.revision and the peg revision from the
		// destination. Externals are ignored when includeExternals is false. The returned number
		// is the revision reached.
		final long revision = session.switchTo( target, destination.getUrl(), SvnOperations.toRevision( this.revision ), SvnOperations.toRevision( destination.getRevision() ), depth, sticky, !includeExternals, force, ignoreAncestry, infos );

		cancelToken.onMessage( target.getDisplayPath() + " at revision " + revision );

		if( externalsDefinition != null )
		{
			SwitchOperation.relocateSubtree( targetUrl, destination.getUrl(), node, this.nodeIndex );
		}

		progressReporter.markAdded( target );
		completionHandler.clear();

		return null;
	}

	/**
	 * A root already under both URLs is left alone. A root under the old URL keeps its relative
	 * part: old r/trunk, root r/trunk/sub, new r/branches/b gives r/branches/b/sub. A root above
	 * the old URL is handled in the else branch; any other root is left unchanged.
	 */
	public static void relocateSubtree( final SvnUrl oldRoot, final SvnUrl newRoot, final TagBranchLayout node, @Nullable final NodeIndex nodeIndex )
	{
		if( node == null )
		{
			return;
		}

		final SvnUrl oldUrl = node.getRoot();
		if( oldUrl == null )
		{
			return;
		}

		if( oldUrl.isDescendantOf( oldRoot ) && oldUrl.isDescendantOf( newRoot ) )
		{
			return;
		}

		SvnUrl newUrl;

		if( oldUrl.isDescendantOf( oldRoot ) )
		{
			final FileKey subPath = Preconditions.checkNotNull( oldUrl.getRelativePathTo( oldRoot ) );
			newUrl = newRoot.appendPath( subPath );
		}
		else
		{
			if( !oldRoot.isDescendantOf( oldUrl ) )
			{
				return;
			}

			newUrl = newRoot;

			// Walks the old and new URLs upward in step until the old one equals the layout root.
			// E.g. old r/trunk/a, root r/trunk, new r/branches/b/a takes one step and yields
			// r/branches/b. If the new URL runs out of parents first, newUrl ends null and nothing
			// changes.
			for( SvnUrl oldParentUrl = oldRoot; newUrl != null; newUrl = newUrl.getParent() )
			{
				if( oldParentUrl.equals( oldUrl ) )
				{
					break;
				}

				oldParentUrl = Preconditions.checkNotNull( oldParentUrl.getParent() );
			}
		}

		if( newUrl != null )
		{
			// When an index is given, the root change is bracketed by beforeLayoutChange and
			// afterLayoutChange.
			if( nodeIndex != null )
			{
				nodeIndex.beforeLayoutChange( node );
			}

			node.setRoot( newUrl );

			if( nodeIndex != null )
			{
				nodeIndex.afterLayoutChange( node );
			}
		}
	}

	/**
	 * Uses a separate session without an operation context. The map is keyed by local path, with
	 * PathRevision(url, rev) values. Only entries with a revision of 0 or more are kept, and
	 * entries whose conversion throws CacheException are skipped.
	 */
	public static Map collectPathInfos( final SvnSession repositoryFactory, @NotNull final RepoPath2 target, @NotNull final Depth3 depth )
	{
		final SvnOperations session = repositoryFactory.createSession();

		final Map infosMap = new HashMap();

		session.info( target, depth, new InfoCallback()
		{
			public void singleInfo( final Info info )
			{
				try
				{
					final Path path = PathNames.toPath( info.getPath() );
					final SvnUrl url = SvnUrl.parseNormalized( info.getUrl() );
					if( info.getRev() >= 0 )
					{
						infosMap.put( path, new PathRevision( url, info.getRev() ) );
					}
				}
				catch( final CacheException e )
				{
					// entries that can't be converted are skipped
				}
			}
		} );

		return infosMap;
	}
}
