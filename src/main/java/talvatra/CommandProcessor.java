/*
 * Serves one client socket on its own worker thread, reading commands in a loop until a zero
 * marker, end of stream or a line-based command ends the session. Binary commands carry a marker
 * byte and a readUTF name, then DataInputStream arguments, and most reply "ok". The two line-based
 * commands, get-states and notify-started, are recognized by their first letter and end the
 * session after they run. Reads go through sessions on StatusCache2, refreshes go to
 * RefreshScheduler2, and root changes go to CacheRoots and RootsListener. The update commands
 * share per-connection state and must come as begin-update, then for each root update-open, any
 * number of update, update-close, and last end-update.
 */
package talvatra;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.Socket;
import java.net.SocketException;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.Executor;

import com.miratra.util.io.PathNames;

final class CommandProcessor
	extends WorkerThread
{
	private static final Logger2 log = LoggerFactory.getLogger("statuscache.server");

	private final StatusCache2 cache;
	private final RefreshScheduler2 changeNotifier;
	private final StatusCache3 statusProvider;
	private final CacheRoots cacheRoots;
	private final RootsListener rootsListener;
	private final StateReader stateReader;
	private final ShellNotifier shellNotifier;
	private final Executor executor;
	private final Socket socket;

	/**
	 * Per-connection update state: refreshToken lives from begin-update to end-update, while
	 * refreshRoot, refreshRecursive and refreshedPaths are set by update-open and reset by
	 * update-close.
	 */
	private Revision2 refreshToken;
	private RepoPath refreshRoot;
	private boolean refreshRecursive;
	private Set refreshedPaths;

	public CommandProcessor( StatusCache2 cache, Socket socket, RefreshScheduler2 changeNotifier, StatusCache3 statusProvider, CacheRoots cacheRoots, RootsListener rootsListener, StateReader stateReader, ShellNotifier shellNotifier, Executor executor )
	{
		super( "Command-Processor" );
		this.socket = socket;
		this.cache = cache;
		this.changeNotifier = changeNotifier;
		this.statusProvider = statusProvider;
		this.cacheRoots = cacheRoots;
		this.rootsListener = rootsListener;
		this.stateReader = stateReader;
		this.shellNotifier = shellNotifier;
		this.executor = executor;
	}

	@Override
	protected void execute()
		throws IOException
	{
		// A timeout of zero makes reads block without limit, so an idle client keeps this thread
		// waiting on its next marker.
		socket.setSoTimeout( 0 );

		DataOutputStream output = null;
		try
		{
			DataInputStream input = new DataInputStream( socket.getInputStream() );
			output = new DataOutputStream( socket.getOutputStream() );
			for ( ; ; )
			{
				byte b;

				try
				{
					// The first byte is a marker: a client writes a true byte (1) before each
					// command name and a false byte (0) to end the session. The first letter of a
					// line-based command below takes the marker's place.
					b = input.readByte();
				}
				catch ( EOFException e )
				{
					log.info( "EOF from " + socket.getPort() );
					return;
				}

				// A false byte (0) ends the session, so the connection ends cleanly.
				if ( b == 0 )
					return ;
				else if ( b == "get-states".charAt( 0 ) )
				{
					// 'g' is 103 and 'n' is 110, so neither can be taken for the true marker 1.
					// The line-based handler reads through a BufferedReader that may read ahead,
					// so the binary stream cannot be used again and the session ends.
					handleGetStates( input, output );
					return ;
				}
				else if ( b == "notify-started".charAt( 0 ) )
				{
					handleNotifyStarted( input, output );
					return ;
				}

				// The true marker byte has been read; readUTF reads the command name with its
				// two-byte length.
				String command = input.readUTF();

				/*
				 * 'update' is handled before the generic command log
				 */
				if ( "update".equals( command ) )
				{
					log.trace( "Received update at " + socket.getPort() );
					handleUpdate( input, output );
					continue;
				}

				// A name that matches no branch below is read and dropped without a reply, and the
				// loop waits for the next marker.
				log.info( "Received command " + command + " at " + socket.getPort() );
				if ( "get-directory-states".equals( command ) )
					handleGetDirectoryStates( input, output );
				else if ( "update-open".equals( command ) )
					handleUpdateOpen( input, output );
				else if ( "update-close".equals( command ) )
					handleUpdateClose( input, output );
				else if ( "begin-update".equals( command ) )
					handleBeginUpdate( input, output );
				else if ( "end-update".equals( command ) )
					handleEndUpdate( input, output );
				else if ( "remove".equals( command ) )
					handleRemove( input, output );
				else if ( "refresh".equals( command ) )
					handleRefresh( input, output );
				else if ( "dump".equals( command ) )
					handleDump( input, output );
				else if ( "get-cache-roots".equals( command ) )
					handleGetCacheRoots( output );
				else if ( "set-cache-roots".equals( command ) )
					handleSetCacheRoots( input, output );
				else if ( "ping".equals( command ) )
					handlePing( output );
			}
		}
		catch ( SocketException e )
		{
			// SocketException is a subclass of IOException, so it must be caught first; an aborted
			// connection is logged and not answered.
			log.info( "Socket closed" );
			// Connection aborted
		}
		catch ( IOException e )
		{
			log.error( e.getMessage(), e );
			// Any other I/O failure, including a failed assertTrue or a bad command line, is
			// answered with "error" and ends the session.
			if ( output != null )
			{
				output.writeUTF( "error" );
				output.flush();
			}
		}
	}

	private void handleGetStates( DataInputStream input, DataOutputStream output )
		throws IOException
	{
		// execute already consumed the 'g', so for a client sending "get-states" the line read
		// here must be "et-states".
		BufferedReader reader = new BufferedReader( new InputStreamReader( input ) );

		String line = reader.readLine();
		if ( !"get-states".substring( 1 ).equals( line ) )
			throw new IOException( "Unrecognized command '" + "get-states".charAt( 0 ) + line + "'." );

		// The same reader is passed on, so request lines it has already buffered stay available to
		// StateStreamer.
		StateStreamer streamer = new StateStreamer( statusProvider, reader, new OutputStreamWriter( output ), stateReader, executor );
		streamer.stream();
	}

	private void handleNotifyStarted( final DataInputStream input, final DataOutputStream output )
		throws IOException
	{
		final BufferedReader reader = new BufferedReader( new InputStreamReader( input ) );

		String line = reader.readLine();
		if ( !"notify-started".substring( 1 ).equals( line ) )
			throw new IOException( "Unrecognized command '" + "notify-started".charAt( 0 ) + line + "'." );

		// The next line holds the port in decimal; a missing or non-numeric line becomes an
		// IOException that execute answers with "error", while success writes nothing back.
		line = reader.readLine();
		if ( line == null )
			throw new IOException( "Missing port number." );

		int port;

		try
		{
			port = Integer.parseInt( line );
		}
		catch ( NumberFormatException e )
		{
			throw new IOException( e.getMessage() );
		}

		shellNotifier.setPort( port );
	}

	private void handleRefresh( DataInputStream input, DataOutputStream output )
		throws IOException
	{
		StateCacheSession session = cache.openSession();
		try
		{
			// Arguments come in this order: path as UTF, then the recursive, isFile and quick
			// flags.
			RepoPath path = RepoPath.fromString( input.readUTF() );
			boolean recursive = input.readBoolean();
			boolean isFile = input.readBoolean();
			boolean quick = input.readBoolean();

			List targets = new ArrayList();

			if ( isFile )
			{
				/*
				 * 'path' is a file, so the refresh target is created directly
				 */
				targets.add( new RefreshTarget( path, recursive ) );
			}
			else
			{
				targets.addAll( RefreshPlanner.plan( path, recursive, Depth2.MIDDLE, session, true ) );
			}

			if ( targets.isEmpty() )
			{
				/*
				 * Nothing to refresh
				 */
				output.writeUTF( "ok" );
				output.flush();
				return;
			}

			// Either way "ok" is sent only after every target has been handed to changeNotifier.
			if ( !quick )
			{
				/*
				 * Slow asynchronous refresh
				 */
				for ( Iterator i = targets.iterator(); i.hasNext(); )
					changeNotifier.schedule( (RefreshTarget)i.next(), Priority.LOW );
			}
			else
			{
				/*
				 * Quick high-priority refresh
				 */
				for ( Iterator i = targets.iterator(); i.hasNext(); )
					changeNotifier.refresh( (RefreshTarget)i.next(), Priority.HIGH );
			}

			output.writeUTF( "ok" );
			output.flush();
		}
		finally
		{
			session.close( true );
		}
	}

	private void handleGetDirectoryStates( DataInputStream input, DataOutputStream output )
		throws IOException
	{
		StateCacheSession session = cache.openSession();
		try
		{
			// Arguments come in this order: directory, recursive, needFresh, a depth flag (true
			// gives HIGHEST, false LOWEST) and the refresh threshold.
			RepoPath dir = RepoPath.fromString( input.readUTF() );
			boolean recursive = input.readBoolean();
			boolean needFresh = input.readBoolean();
			Depth2 maxDepth = input.readBoolean() ? Depth2.HIGHEST : Depth2.LOWEST;

			int refreshThreshold = input.readInt();

			/*
			 * Collect the paths to refresh before streaming
			 */
			List tasks = new LinkedList();
			// Directories are visited breadth-first: each is taken from the head of this queue and
			// its qualifying subdirectories are added at the tail.
			tasks.add( dir );

			PathSet2 refreshPaths = new PathSet2();
			// A negative threshold skips planning, so nothing is refreshed and the listing always
			// follows.
			if ( refreshThreshold >= 0 )
			{
				Collection refreshTargets = RefreshPlanner.plan( dir, recursive, maxDepth, session, false );
				// With a threshold of 2, three planned targets abort, as does any recursive
				// target. An abort writes a single false, the same value that ends a full listing,
				// and the return skips the final write.
				if ( refreshTargets.size() > refreshThreshold )
				{
					/*
					 * More refreshes needed than accepted; abort here
					 */
					output.writeBoolean( false );
					output.flush();
					return;
				}

				for ( Iterator i = refreshTargets.iterator(); i.hasNext(); )
				{
					RefreshTarget target = (RefreshTarget)i.next();
					if ( target.isRecursive() )
					{
						/*
						 * Recursive refresh needed; abort here
						 */
						output.writeBoolean( false );
						output.flush();
						return;
					}

					refreshPaths.add( target.getPath() );
				}
			}

			/*
			 * 'dir' itself is refreshed separately, its entry is sent out from
			 * the parent folder
			 */
			if ( refreshPaths.contains( dir ) )
				changeNotifier.refresh( new RefreshTarget( dir, false ), Priority.HIGH );

			RepoPath parentPath = dir.getParent();

			// The first record shows dir as seen from its parent: the parent's path, a count of 1
			// and dir's entry. For a dir with no parent, it is dir's own node with a count of 0,
			// and with no node only the closing false is sent.
			WorkingCopyNode node = parentPath != null ? session.getParent( dir ) : session.getState( dir );
			if ( node != null )
			{
				output.writeBoolean( true );
				output.writeUTF( node.getPath2().getPath() );

				StatusEntry entry = parentPath != null ? node.getChild( dir ) : null;
				if ( entry != null )
				{
					output.writeInt( 1 );
					output.writeUTF( entry.getPath().getName() );
					writeState( output, entry, session, needFresh );
				}
				else
					output.writeInt( 0 );

				// Each further record is true, the node's path and its child count, then each
				// child's name and state. A path with no cached node writes nothing.
				while ( tasks.size() > 0 )
				{
					RepoPath path = (RepoPath)tasks.remove( 0 );

					if ( refreshPaths.contains( path ) )
						changeNotifier.refresh( new RefreshTarget( path, false ), Priority.HIGH );

					node = session.getState( path );
					if ( node == null )
					{
						/*
						 * No cached state for this path; skip it
						 */
						continue;
					}

					output.writeBoolean( true );
					output.writeUTF( node.getPath2().getPath() );

					List children = new ArrayList( node.getChildren() );
					Collections.sort( children, new StatusEntryComparator() );

					output.writeInt( children.size() );

					for ( Iterator i = children.iterator(); i.hasNext(); )
					{
						StatusEntry child = (StatusEntry)i.next();
						RepoPath childPath = child.getPath();
						output.writeUTF( childPath.getName() );

						writeState( output, child, session, needFresh );

						if ( child.getKind() != NodeKind2.DIR )
							continue;

						if ( !Depth2.allows( maxDepth, child ) )
							continue;

						tasks.add( childPath );
					}

					// Without recursive, only dir's own record follows the first one.
					if ( !recursive )
						break;
				}
			}
		}
		finally
		{
			session.close( true );
		}

		// This false closes the listing and is written after the session has been closed.
		output.writeBoolean( false );
		output.flush();
	}

	private void handleBeginUpdate( DataInputStream input, DataOutputStream output )
		throws IOException
	{
		// Takes a fresh revision for this run and drops any root state left by an earlier run on
		// this connection.
		refreshToken = cache.beginRefresh();
		refreshRoot = null;
		refreshedPaths = null;

		output.writeUTF( "ok" );
		output.flush();
	}

	private void handleUpdateOpen( DataInputStream input, DataOutputStream output )
		throws IOException
	{
		if ( refreshToken == null )
			return ;

		// update and update-close are checked against this root and flag.
		refreshRoot = RepoPath.fromFsPath( PathNames.toPath( input.readUTF() ) );
		refreshRecursive = input.readBoolean();
		refreshedPaths = new HashSet();

		output.writeUTF( "ok" );
		output.flush();
	}

	private void handleUpdate( DataInputStream input, DataOutputStream output )
		throws IOException
	{
		if ( refreshToken == null || refreshRoot==null)
		{
			/*
			 * No refresh started, nothing to do
			 */
			return ;
		}

		// Each batch names a base directory inside the open root, then a count and that many
		// entries; each entry is a name relative to the base followed by the data FileStatus2.read
		// consumes.
		RepoPath baseRoot = RepoPath.fromFsPath( PathNames.toPath( input.readUTF() ) );
		assertTrue( refreshRoot.isAncestorOf( baseRoot, true ) );

		List statuses = new ArrayList();
		int count = input.readInt();

		for ( int i = 0; i < count; i++ )
		{
			FileStatus2 status = FileStatus2.read( RepoPath.child( baseRoot, input.readUTF() ), input );
			statuses.add( status );

			// Ignored directories are collected by lower node and passed to endRefresh on
			// update-close.
			if ( status.getKind() == NodeKind2.DIR && status.getStatus() == NodeStatus.IGNORED )
			{
				refreshedPaths.add( status.getPath().getLowerNode() );
			}
		}

		cache.applyRefreshBatch( refreshToken, statuses );

		output.writeUTF( "ok" );
		output.flush();
	}

	private void handleUpdateClose( DataInputStream input, DataOutputStream output )
		throws IOException
	{
		if ( refreshToken == null || refreshRoot==null)
		{
			/*
			 * No refresh started, nothing to do
			 */
			return ;
		}

		Path root = PathNames.toPath( input.readUTF() );
		boolean recursive = input.readBoolean();

		boolean matches;

		RepoPath changedRoot = RepoPath.fromFsPath( root );
		// The closing root must equal the opened one by lower path and have the same recursive
		// flag; otherwise the throw leads execute to reply "error".
		matches = Objects.equals( changedRoot.getLowerPath(), refreshRoot.getLowerPath() );

		matches &= recursive == refreshRecursive;

		if ( !matches || refreshToken == null )
			throw new IOException( "Invalid refresh end detected for " + changedRoot + " (recursive=" + recursive + ")" );

		try
		{
			cache.endRefresh( refreshToken, root, recursive, refreshedPaths );
		}
		finally
		{
			// The root state is reset even if endRefresh fails, but refreshToken stays, so another
			// update-open may follow before end-update.
			refreshRoot = null;
			refreshRecursive = false;
			refreshedPaths = null;
		}

		output.writeUTF( "ok" );
		output.flush();
	}

	private void handleEndUpdate( DataInputStream input, DataOutputStream output )
		throws IOException
	{
		if ( refreshToken == null )
		{
			/*
			 * No refresh started, nothing to do
			 */
			return ;
		}

		// update-close must already have run for the last opened root, or the assertion throws.
		assertTrue( refreshRoot == null );
		cache.flushRefresh( false );
		refreshToken = null;

		output.writeUTF( "ok" );
		output.flush();
	}

	private void handleRemove( DataInputStream input, DataOutputStream output )
		throws IOException
	{
		boolean recursive = input.readBoolean();

		int count = input.readInt();

		List paths = new ArrayList();
		for ( int i = 0; i < count; i++ )
			paths.add( PathNames.toPath( input.readUTF() ) );

		cache.removeRoots( paths, recursive );

		output.writeUTF( "ok" );
		output.flush();
	}

	private void handleDump( DataInputStream input, DataOutputStream output )
		throws IOException
	{
		String path = input.readUTF();

		cache.dumpTree( path, output );

		// The dump is plain text with no length prefix, so an "EOF" line marks its end for the
		// client.
		PrintWriter writer = new PrintWriter( output );
		writer.println( "EOF" );
		writer.flush();
	}

	private void handleGetCacheRoots( DataOutputStream output )
		throws IOException
	{
		// Sorting gives a stable reply: a count, then each root as UTF, with no "ok" after it.
		List roots = new ArrayList( cacheRoots.getRoots() );
		Collections.sort( roots );

		output.writeInt( roots.size() );
		for ( Iterator i = roots.iterator(); i.hasNext(); )
		{
			String root = (String)i.next();
			output.writeUTF( root );
		}
	}

	private void handleSetCacheRoots( DataInputStream input, DataOutputStream output )
		throws IOException
	{
		int count = input.readInt();
		Set roots = new HashSet();

		for ( int i = 0; i < count; i++ )
		{
			RepoPath root = RepoPath.fromString( input.readUTF() );
			// Roots are kept by lower path in a set, so entries with the same lower path count
			// once.
			roots.add( root.getLowerPath() );
		}

		log.debug( "Setting new cache roots " + roots );

		// The clear flag follows the root list in the stream, so it can only be read after the
		// loop.
		boolean clear = input.readBoolean();

		cacheRoots.setRoots( roots );
		cacheRoots.setActive( false );
		rootsListener.reload();

		if ( clear )
		{
			log.debug( "Clearing cache" );
			cache.clear();
		}

		output.writeUTF( "ok" );
		output.flush();
	}

	private void handlePing( DataOutputStream output )
		throws IOException
	{
		output.writeUTF( "ok" );
		output.flush();
	}

	private static void writeState( DataOutputStream output, StatusEntry state, StateCacheSession session, boolean needFresh )
		throws IOException
	{
		NodeStatus status = state.getStatus();
		// With needFresh, a NORMAL entry whose own node is recursive is reported as MODIFIED; an
		// entry with no node keeps its status.
		if ( needFresh )
		{
			WorkingCopyNode dirNode = session.getState( state.getPath() );
			if ( dirNode != null && dirNode.isRecursive() && status == NodeStatus.NORMAL )
				status = NodeStatus.MODIFIED;
		}

		FileStatus2.write( output, state.getKind(), status, state.getLocation(), state.isSwitched(), state.isLocked(), state.getDepth() );
	}

	/**
	 * A failed check becomes an IOException, so execute answers "error" and ends the session.
	 */
	private static void assertTrue( boolean b )
		throws IOException
	{
		if ( !b )
			throw new IOException( "Assertion failed." );
	}
}
