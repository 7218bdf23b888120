package talvatra;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import com.miratra.util.io.PathNames;

public class ShellNotifier
	extends WorkerThread
{
	private static final Logger2 log = LoggerFactory.getLogger( "statuscache.shellnotifier" );
	/**
	 * Maps each queued path to its flag; its monitor guards the map and the port and carries the
	 * wake-ups.
	 */
	private final Map/*<Path,Boolean>*/pendingDirs = new HashMap();
	private int notifyPort;

	public ShellNotifier()
	{
		this( 4241 );
	}

	private ShellNotifier( int port )
	{
		notifyPort = port;
		start();
	}

	@Override
	protected void execute()
	{
		Map/*<Path,Boolean>*/pending = new HashMap();
		for ( ; ; )
		{
			int port;
			/*
			 * Wait for changes
			 */
			synchronized ( pendingDirs )
			{
				// Directories kept from a failed send, or queued and announced while sending or
				// sleeping, go out without waiting for a further wake-up.
				if ( notifyPort < 0 || pendingDirs.isEmpty() && pending.isEmpty() )
					Sleeper.waitOn( pendingDirs );
				port = notifyPort;
				// With a negative port the loop goes back to waiting.
				if ( port < 0 )
					continue;

				pending.putAll( pendingDirs );
				pendingDirs.clear();
			}

			/*
			 * Send changes
			 */
			try
			{
				notifyChanges( pending, port );
				pending.clear();
			}
			catch ( Throwable e )
			{
				log.error( e.getMessage() + "(" + pending.size() + " directories scheduled for notification)", e );
				Sleeper.sleep( 10.0 );
			}
		}
	}

	public void setPort( int port )
	{
		synchronized ( pendingDirs )
		{
			notifyPort = port;
			pendingDirs.notifyAll();
		}
	}

	public void schedule( Set paths )
	{
		if ( paths.isEmpty() )
			return ;

		synchronized ( pendingDirs )
		{
			for ( Iterator i = paths.iterator(); i.hasNext(); )
			{
				PathString pv = (PathString)i.next();
				Path path = PathNames.toPath( pv.getValue() );

				Boolean b = (Boolean)pendingDirs.get( path );
				// A path already queued keeps its flag; a new one is queued as false.
				pendingDirs.put( path, b != null && b.booleanValue() );
				pendingDirs.notifyAll();
			}
		}
	}

	private static void notifyChanges( Map/*<Path,Boolean>*/pending, int port )
		throws IOException
	{
		Socket socket = new Socket();
		try
		{
			// The connect attempt gives up after 1000 milliseconds, and the failure goes to
			// execute's retry.
			socket.connect( new InetSocketAddress( "127.0.0.1", port ), 1000 );

			OutputStream os = socket.getOutputStream();
			try
			{
				for ( Iterator i = Lists.toList( pending.keySet() ).iterator(); i.hasNext(); )
				{
					Path path = (Path)i.next();
					if ( ( (Boolean)pending.get( path ) ).booleanValue() )
					{
						/*
						 * A flagged path is announced by a single '*' only
						 */
						log.debug( "Sending change notification *" );
						writeLine( os, "*" );
						return ;
					}
				}

				for ( Iterator i = Lists.toList( pending.keySet() ).iterator(); i.hasNext(); )
				{
					Path path = (Path)i.next();
					if ( !( (Boolean)pending.get( path ) ).booleanValue() )
					{
						log.debug( "Sending change notification for " + path );
						writeLine( os, path.toString() );
					}
				}
			}
			finally
			{
				os.close();
			}
		}
		finally
		{
			socket.close();
		}
	}

	private static void writeLine( OutputStream os, String value )
		throws IOException
	{
		// Backslashes are doubled, so C:\a is sent as C:\\a; the bytes use the platform default
		// charset.
		os.write( ( value.replace( "\\", "\\\\" ) + "\n" ).getBytes() );
	}
}
