package talvatra;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Path;

import com.miratra.util.io.PathNames;

import org.jetbrains.annotations.Nullable;

public final class CommandServer extends WorkerThread
{
	/**
	 * Maps command names to actions run on the argument paths; filled by registerHandlers and
	 * registerCommand.
	 */
	private final RequestDispatcher commandRegistry;
	private final RepositoryContext2 application;
	private final RepositoryStateCache processor;
	/**
	 * Holds each registered Command with its label and stash; passed to every socket handler.
	 */
	private final CommandRegistry requestHandler;
	/**
	 * May be null, in which case execute returns at once.
	 */
	private final ServerSocket serverSocket;
	private final DriveClassifier responseWriter;

	/**
	 * Returns null after a warning when publishSocket yields no socket; a bind failure on every
	 * candidate port propagates as IOException. The ".lock" lock is attempted afterwards, and its
	 * outcome does not change the returned socket.
	 */
	@Nullable
	public static ServerSocket startServer( final com.miratra.sc.application.ApplicationContext uiResources ) throws IOException
	{
		final Logger2 log = LoggerFactory.getLogger( "talvatra.server" );

		final Path portFile = getPortPath( uiResources );
		final ServerSocket socket = publishSocket( portFile, log );
		if( socket == null )
		{
			log.warn( "Couldn't create socket, probably another process is already running?" );
			return null;
		}

		log.info( "Server is connected to " + socket.getLocalPort() + "." );

		final Path lockFile = PathNames.appendSuffix( portFile, ".lock" );
		final LockFile lock = new LockFile( lockFile );
		lock.tryLock( false );

		return socket;
	}

	/**
	 * Resolves "_lock_" in the same server root that holds the port file.
	 */
	public static Path getLockFile( final com.miratra.sc.application.ApplicationContext uiResources )
	{
		return getServerRoot( uiResources ).resolve( "_lock_" );
	}

	/**
	 * Judged by the follow-up ping: it returns true only when the ping fails with IOException,
	 * i.e. nothing answers on the recorded port any more. An exit failure is ignored for that
	 * reason. An unreadable port file gives false.
	 */
	public static boolean stopServer( final com.miratra.sc.application.ApplicationContext uiResources )
	{
		final int port;
		try
		{
			port = readPort( uiResources );
		}
		catch( final IOException e )
		{
			return false;
		}

		try
		{
			ServerClient.sendCommand( port, "exit", "" );
		}
		catch( final IOException ignore )
		{
			// ignore
		}

		try
		{
			ServerClient.sendCommand( port, "ping", "" );
			return false;
		}
		catch( final IOException e )
		{
			return true;
		}
	}

	/**
	 * Flags are checked in the order open, local, doDemo, and the first true one wins; e.g. open
	 * and local both true sends only "open-transactions". Otherwise "open-frame" is sent with the
	 * stash as its sole argument, or with no arguments when stash is null. Any IOException,
	 * including a missing port file, prints a trace and returns false.
	 */
	public static boolean sendCommand( final boolean doDemo, @Nullable final String stash, final boolean open, final boolean local, final com.miratra.sc.application.ApplicationContext uiResources )
	{
		try
		{
			final int port = readPort( uiResources );

			if( open )
			{
				return ServerClient.sendCommand( port, "open-transactions", "" );
			}

			if( local )
			{
				return ServerClient.sendCommand( port, "open-repository-browser", "" );
			}

			if( doDemo )
			{
				return ServerClient.sendCommand( port, "ping", "" );
			}

			return ServerClient.sendCommand( port, "open-frame", stash != null ? new String[]{ stash } : new String[ 0 ] );
		}
		catch( final IOException e )
		{
			e.printStackTrace();
			return false;
		}
	}

	public CommandServer( final RepositoryContext2 application, final RequestDispatcher commandRegistry, final CoreMonitor monitorAccess, @Nullable final ServerSocket socket )
	{
		super( "Command-Server" );
		this.application = application;
		this.commandRegistry = commandRegistry;
		this.serverSocket = socket;

		// These three helpers are built once and shared by every connection handler.
		processor = new RepositoryStateCache( monitorAccess );
		requestHandler = new CommandRegistry( application.getTableModel() );
		responseWriter = new DriveClassifier( application.getRepository().getDriveApplicability() );
	}

	/**
	 * Accept failures are only logged, so the loop keeps running. One InitializationLock is shared
	 * by all handlers, and handlers run on the application's executor, so a slow client does not
	 * block the next accept.
	 */
	protected void execute()
	{
		final Logger2 log = LoggerFactory.getLogger( "talvatra.server" );
		if( serverSocket == null )
		{
			return;
		}

		final InitializationLock tracker = new InitializationLock();

		while( true )
		{
			Socket socket;

			try
			{
				socket = serverSocket.accept();
			}
			catch( final IOException e )
			{
				log.error( e.getMessage() );
				continue;
			}

			log.debug( "Accepted connection" );

			final CommandSocketHandler handler = new CommandSocketHandler( socket, requestHandler, processor, responseWriter, tracker, application );
			application.getExecutor().execute( handler );
		}
	}

	public void registerHandlers()
	{
		// "open-frame" goes straight to the dispatcher and schedules a sync for the common parent
		// of the argument paths. The command classes below are handed this server, and some also
		// the application, through their static register methods.
		commandRegistry.register( "open-frame", arguments -> application.scheduleSync( CommandSocketHandler.commonParent( arguments ) ) );

		UpdateCommand.register( this, application );
		CommitAction2.register( this, application );
		CompareCommand2.register( this, application );
		LogCommand.register( this, application );
		RevisionGraphCommand.register( this, application );
		AnnotateCommand2.register( this, application );
		ExportCommand.register( this );
		RemoveCommandHandler.register( this );
		IgnoreCommandHandler.register( this, application );
		RenameCommand.register( this );
		RevertCommand.register( this );
		ResolveCommand.register( this );
		LockCommand.register( this, application );
		UnlockCommand.register( this );
		CleanUpCommand.register( this );
		CheckoutCommand.register( this, application );
	}

	/**
	 * Registers under the same name in both registries. The dispatcher action builds a
	 * FileStateCache from the argument paths, runs the command with a no-op initialization
	 * listener, and releases the cache's lock in finally, so a failing command does not leave it
	 * held.
	 */
	public void registerCommand( final String name, final Command command, final String label, final String stash )
	{
		requestHandler.register( name, command, label, stash );
		commandRegistry.register( name, arguments ->
		{
			final FileStateCache files = FileStateCache.forPaths( arguments );
			try
			{
				CommandSocketHandler.execute( application, files, command, InitializationListener.NOOP );
			}
			finally
			{
				files.releaseLock();
			}
		} );
	}

	/**
	 * Tries ports upward from preferredPort, up to 65534, bound to loopback only with a backlog of
	 * 50. E.g. if 4231 is busy and 4232 is free, the socket is on 4232. The first failure is kept
	 * as the cause in the final message.
	 */
	private static ServerSocket bindLocalSocket( final int preferredPort ) throws IOException
	{
		IOException e = null;
		int port = preferredPort;

		while( port < 65535 )
		{
			try
			{
				return new ServerSocket( port, 50, InetAddress.getByName( "127.0.0.1" ) );
			}
			catch( final IOException e1 )
			{
				if( e == null )
				{
					e = e1;
				}
				port++;
			}
		}

		throw new IOException( "Can't find free local port: " + Preconditions.checkNotNull( e ) );
	}

	/**
	 * The "serverRoot" preference wins only when it names an existing directory. A missing
	 * settings directory is still returned; nothing here creates it.
	 */
	private static Path getServerRoot( final com.miratra.sc.application.ApplicationContext uiResources )
	{
		final Path root = PathNames.tryToPath( Preferences.getString( "serverRoot", ( String ) null ) );
		if( root != null && Files.isDirectory( root ) )
		{
			return root;
		}

		final Path configDir = uiResources.getSettingsDirectory();
		if( !Files.isDirectory( configDir ) )
		{
			Preconditions.checkNotNull( PathNames.toDisplayString( configDir ) );
		}

		return configDir;
	}

	/**
	 * Only the first line is parsed. A missing file raises IOException; an empty or non-numeric
	 * file raises NumberFormatException, which is not an IOException.
	 */
	private static int readPort( final com.miratra.sc.application.ApplicationContext uiResources ) throws IOException
	{
		final BufferedReader reader = Files.newBufferedReader( getPortPath( uiResources ) );
		try
		{
			return Integer.parseInt( reader.readLine() );
		}
		finally
		{
			reader.close();
		}
	}

	private static Path getPortPath( final com.miratra.sc.application.ApplicationContext uiResources )
	{
		return getPortFile( getServerRoot( uiResources ) );
	}

	/**
	 * On Windows the file is named "<user name>.port", so each user gets their own port file in a
	 * shared root; elsewhere it is just "port".
	 */
	private static Path getPortFile( final Path dir )
	{
		if( Platform.isWindows() )
		{
			return dir.resolve( UserIdentity.getUserName() + ".port" );
		}
		else
		{
			return dir.resolve( "port" );
		}
	}

	/**
	 * Order: bind, take the pre-lock, write the actual bound port (which may differ from 4231),
	 * then take the post-lock. It returns null when either lock can't be taken or the port file
	 * can't be opened; the latter is logged.
	 */
	@Nullable
	private static ServerSocket publishSocket( final Path portFile, final Logger2 log ) throws IOException
	{
		final ServerSocket res = bindLocalSocket( 4231 );

		final LockFile preLockFile = new LockFile( PathNames.appendSuffix( portFile, ".prelock" ) );
		if( !preLockFile.tryLock( false ) )
		{
			return null;
		}

		final PrintWriter writer;
		try
		{
			writer = new PrintWriter( Files.newBufferedWriter( portFile ) );
		}
		catch( final IOException e )
		{
			log.error( e.getMessage(), e );
			return null;
		}

		try
		{
			writer.println( res.getLocalPort() );
		}
		finally
		{
			writer.close();
		}

		final LockFile postLockFile = new LockFile( PathNames.appendSuffix( portFile, ".postlock" ) );
		if( !postLockFile.tryLock( false ) )
		{
			return null;
		}

		return res;
	}
}
