/*
 * Wraps a StatusCache store with instance-synchronized methods that apply client refreshes to the
 * cached state and report dirty paths to a RefreshListener3. A refresh run gets its revision from
 * beginRefresh, stores batches through applyRefreshBatch, closes each root through a
 * StatusCacheUpdater in endRefresh, and ends with flushRefresh. Batches and flushes both pass the
 * paths taken from store.takeDirtyPaths to the listener. Other callers open read sessions, mark
 * paths obsolete up the tree, purge roots, dump a subtree as text or reset the database.
 */
package talvatra;

import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.nio.file.Path;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class StatusCache2
{
	private static final Logger2 log = LoggerFactory.getLogger( "statuscache.cache" );

	private final StatusCache store;
	private final PathFilter rootFilter;
	private final RefreshListener3 refreshListener;

	public StatusCache2( Path dbDir, PathFilter filter, RefreshListener3 refreshListener )
		throws IOException
	{
		this.rootFilter = filter;
		this.refreshListener = refreshListener;
		this.store = new StatusCache( dbDir );
	}

	public CacheLayout getRootNode()
	{
		return store.getLayout();
	}

	public StateCacheSession openSession()
	{
		return store.createSession();
	}

	public synchronized void removeRoots( List/*<Path>*/paths, boolean recursive )
	{
		PathSet2 roots = new PathSet2();
		for ( Iterator i = paths.iterator(); i.hasNext(); )
		{
			Path path = (Path)i.next();
			roots.add( RepoPath.fromFsPath( path ) );
		}

		// Pending states are flushed, and the listener told, before the roots are purged.
		flushRefresh( false );

		store.purgeStates( roots, recursive );
	}

	public synchronized Revision2 beginRefresh()
	{
		Revision2 revision = store.getLayout().nextNumber();
		log.info( "Begin refresh " + revision);
		return revision;
	}

	public synchronized void applyRefreshBatch( Revision2 refreshRevision, List statuses )
	{
		StateCacheSession session = new StateCacheSession( store );
		Set refreshedPaths;

		try
		{
			for ( Iterator i = statuses.iterator(); i.hasNext(); )
			{
				FileStatus2 status = (FileStatus2)i.next();

				RepoPath path = status.getPath();
				// Statuses whose path the root filter rejects are dropped without being stored.
				if ( !rootFilter.accepts( path ) )
					continue;

				NodeKind2 kind = status.getKind();
				StatusEntry entry;
				if ( kind == NodeKind2.DIR )
				{
					// Directory entries need a non-null revision, checked here; other kinds are
					// stored with their kind and no revision.
					entry = StatusEntry.create( path, refreshRevision, status.getStatus(), status.getState(), status.isCopied(), status.isExternal(), Preconditions.checkNotNull( status.getRevision() ) );
				}
				else
				{
					entry = StatusEntry.createWithKind( path, refreshRevision, kind, status.getStatus(), status.getState(), status.isCopied(), status.isExternal() );
				}

				/*
				 * First update the parent
				 */
				RepoPath parent = path.getParent();
				// Each entry is stored in its parent's node, loaded through this session; the
				// check below fails if that node is not an ancestor of path.
				WorkingCopyNode parentNode = store.loadStates( parent, true, session );

				/*
				 * Verify that the parent node is an ancestor of 'path'
				 */
				Preconditions.check( parentNode.getPath2().isAncestorOf( path, false ) );

				parentNode.putChild( entry );

				/*
				 * Update path of the associated state, if any
				 */
				WorkingCopyNode node = store.loadStates( path, false, session );
				if ( node != null )
					node.setPath( path );
			}
		}
		finally
		{
			// Dirty paths are taken in finally, so they are drained even when a status fails, but
			// the listener hears of them only when the whole batch succeeds.
			session.close( false );

			refreshedPaths = store.takeDirtyPaths( false );
		}

		refreshListener.notifyRefreshed( refreshedPaths );
	}

	public synchronized void endRefresh( @NotNull Revision2 refreshToken, @NotNull Path root, boolean recursive, Set refreshedPaths )
	{
		log.info( "End refresh " + refreshToken + " (root=" + root + ";recursive=" + recursive + ")" );

		StatusCacheUpdater updater = new StatusCacheUpdater( store, RepoPath.fromFsPath( root ), recursive, refreshToken, refreshedPaths );

		updater.sync();
	}

	public synchronized void flushRefresh( boolean force )
	{
		store.flushStates();

		Set refreshedPaths = store.takeDirtyPaths( force );
		refreshListener.notifyRefreshed( refreshedPaths );
	}

	public synchronized void markObsolete( RepoPath path, Revision2 revision )
	{
		StateCacheSession session = openSession();
		try
		{
			// Only the path and its two nearest ancestors are tried; if none of them has a parent
			// node, nothing is marked.
			RepoPath existingAncestor = findExistingAncestor( path, session );
			if ( existingAncestor == null )
				return ;

			/*
			 * First mark the node itself and its parent
			 */
			WorkingCopyNode existingNode = session.getState( existingAncestor );
			if ( existingNode != null )
			{
				log.trace( "Obsoleting (i) " + existingNode.getPath2() + " at " + revision );
				existingNode.setIndexState( IndexState.OBSOLETE_SELF, false, revision );
			}

			WorkingCopyNode parentNode = session.getParent( existingAncestor );
			if ( parentNode == null )
				return ;

			log.trace( "Obsoleting (ii) " + parentNode.getPath2() + " at " + revision );
			parentNode.setIndexState( IndexState.OBSOLETE_SELF, false, revision );

			/*
			 * Now mark all ancestors for lazy updating of their children
			 */
			RepoPath oldParent = existingAncestor.getParent();

			while ( oldParent != null )
			{
				parentNode = session.getState( oldParent );
				if ( parentNode == null )
					return ;

				if ( parentNode.setIndexState( IndexState.OBSOLETE_CHILDREN, false, revision ) )
					log.trace( "Obsoleting children for " + parentNode.getPath2() + " at " + revision );

				oldParent = oldParent.getParent();
			}
		}
		finally
		{
			session.close( false );
		}
	}

	public synchronized void dumpTree( String path, final OutputStream os )
	{
		final PrintWriter writer = new PrintWriter( os );

		String subtreePath = RepoPath.fromString( path ).getLowerPath();

		// Without a trailing slash or backslash on path, the last character of the lower path is
		// dropped before the visit.
		if ( !path.endsWith( "/" ) && !path.endsWith( "\\" ) )
			subtreePath = subtreePath.substring( 0, subtreePath.length() - 1 );

		writer.println( "DUMPING " + subtreePath );

		StateCacheSession session = openSession();
		try
		{
			// Pending states are flushed before the visit, which also notifies the listener.
			flushRefresh( false );

			session.visit( subtreePath, new StateVisitor()
			{
				public void visit( WorkingCopyNode state )
				{
					StringBuffer info = new StringBuffer();

					info.append( state.getPath2().getPath() );
					info.append( ": " );
					info.append( "modifiedRecursively=" );
					info.append( state.isRecursive() );
					info.append( ", obsoletionPriority=" );
					info.append( state.getIndexState().getCode() );
					info.append( ", children=" );
					info.append( state.getRevision() );
					info.append( ", canonicalPath=" );
					info.append( state.getPath2().getLowerPath() );

					writer.println( info.toString() );

					for ( Iterator i = state.getChildren().iterator(); i.hasNext(); )
					{
						StatusEntry child = (StatusEntry)i.next();
						writer.println( "  " + child + " " + child.getPath() );
					}
				}
			} );
		}
		finally
		{
			writer.flush();
			session.close( true );
		}
	}

	public synchronized void clear()
		throws IOException
	{
		store.resetDatabase();
	}

	@Nullable
	private static RepoPath findExistingAncestor( RepoPath path, StateCacheSession session )
	{
		// ttl counts tries: for a/b/c/d, the checks are on a/b/c/d, a/b/c and a/b, each for a
		// parent node, and null follows if none has one.
		int ttl = 0;

		while ( path != null && ttl < 3 )
		{
			WorkingCopyNode parent = session.getParent( path );
			if ( parent != null )
				return path;

			path = path.getParent();
			ttl++;
		}

		return null;
	}
}
