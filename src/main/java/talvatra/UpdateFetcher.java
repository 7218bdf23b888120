package talvatra;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.Executor;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Fetches the build information of the update locations and tells a listener how the running build
 * compares to the newest one offered. The information is a properties document read as an
 * {@link AvailableBuild}; the last one fetched is kept in the cache directory.
 */
final class UpdateFetcher
{
	private static final Logger2 log = LoggerFactory.getLogger( "q.application.update" );
	private static final int TIMEOUT_MILLIS = 30000;

	@NotNull
	private final RevisionInfo2 revisionInfo;
	@NotNull
	private final String userAgent;
	@NotNull
	private final Executor executor;
	@NotNull
	private final Path cacheDirectory;
	private final List<URL> extraLocations = new ArrayList<URL>();

	UpdateFetcher( @NotNull final RevisionInfo2 revisionInfo, @NotNull final String userAgent, @NotNull final Executor executor, @NotNull final Path cacheDirectory )
	{
		this.revisionInfo = revisionInfo;
		this.userAgent = userAgent;
		this.executor = executor;
		this.cacheDirectory = cacheDirectory;
	}

	/**
	 * Adds the location of the status to those the next checks ask as well.
	 */
	public synchronized void addInfo( @NotNull final UpdateStatus info )
	{
		if( info.getUrl() != null && !extraLocations.contains( info.getUrl() ) )
		{
			extraLocations.add( info.getUrl() );
		}
	}

	/**
	 * Logs how far the current fetch has got.
	 */
	public void report( @NotNull final UpdateStatus status )
	{
		log.info( "Update fetch " + status.getUrl() + ": " + status.getProgress() + "%" );
	}

	/**
	 * Asks the configured update location and the added ones, one after the other on the executor.
	 *
	 * @param upgrade whether a newer build of the added locations is offered as well
	 * @param options sent along as query parameters
	 * @param context the window of a check the user started; null for none. The listener reports failures
	 */
	public void check( final boolean upgrade, @NotNull final Map options, @NotNull final SettingAction passphrases, @NotNull final BuildCheckListener listener, @Nullable final ActionContext2 context )
	{
		final List<URL> locations = new ArrayList<URL>();
		final String configured = UpdateChecker.resolveUrl( null );
		if( configured != null )
		{
			try
			{
				locations.add( new URL( configured ) );
			}
			catch( final MalformedURLException e )
			{
				listener.onMessage( "Invalid update URL " + configured, 1 );
			}
		}
		if( upgrade )
		{
			synchronized( this )
			{
				locations.addAll( extraLocations );
			}
		}
		executor.execute( () -> {
			for( final URL location : locations )
			{
				try
				{
					// the listener shows the failures of these checks, so the fetch shows none itself
					fetchLatestBuildWith( false, withOptions( location, options ), passphrases, listener, context );
				}
				catch( final IllegalArgumentException e )
				{
					listener.onMessage( "Invalid update URL " + location + ": " + e.getMessage(), 1 );
				}
			}
		} );
	}

	/**
	 * Fetches the build information at the URL and reports the outcome to the listener.
	 *
	 * @param interactive whether a failure is shown to the user as well
	 * @return whether a newer build than the running one is offered
	 */
	public boolean fetchLatestBuildWith( final boolean interactive, @NotNull final URL url, @NotNull final SettingAction passphrases, @NotNull final BuildCheckListener listener, @Nullable final ActionContext2 context )
	{
		final Properties info = new Properties();
		try
		{
			final URLConnection connection = url.openConnection();
			connection.setConnectTimeout( TIMEOUT_MILLIS );
			connection.setReadTimeout( TIMEOUT_MILLIS );
			connection.setRequestProperty( "User-Agent", userAgent );
			try( InputStream in = connection.getInputStream() )
			{
				info.load( in );
			}
			report( new UpdateStatus( url, 100 ) );
			cache( info );
		}
		catch( final IOException | IllegalArgumentException e )
		{
			log.warn( "Fetching " + url + " failed: " + e.getMessage() );
			listener.onMessage( "Could not fetch " + url + ": " + e.getMessage(), 1 );
			if( interactive )
			{
				Dialogs.showError( "qUpdateCheckFetchFailed", UpdateTexts.checkLatestBuildText(), "Could not fetch " + url + ".", e.getMessage(), false, context );
			}
			return false;
		}

		final AvailableBuild available;
		try
		{
			available = AvailableBuild.read( info );
		}
		catch( final NumberFormatException e )
		{
			listener.onMessage( "No build number at " + url, 1 );
			return false;
		}
		catch( final MalformedURLException e )
		{
			listener.onMessage( "Invalid download URL at " + url + ": " + e.getMessage(), 1 );
			return false;
		}

		final int build = available.getBuild();
		final String message = available.getMessage();
		final int current = revisionInfo.getRevisionNumber();
		final BuildStatus buildStatus = build > current ? BuildStatus.NEWER_BUILD_AVAILABLE : build == current ? BuildStatus.LOCAL_BUILD_IDENTICAL : BuildStatus.LOCAL_BUILD_MORE_RECENT;
		listener.onStatusChanged( buildStatus, available.getVersion(), message != null ? message : "" );
		return buildStatus == BuildStatus.NEWER_BUILD_AVAILABLE;
	}

	@NotNull
	private static URL withOptions( @NotNull final URL location, @NotNull final Map options )
	{
		if( options.isEmpty() )
		{
			return location;
		}
		final StringBuilder url = new StringBuilder( location.toExternalForm() );
		char separator = location.getQuery() != null ? '&' : '?';
		for( final Object entry : options.entrySet() )
		{
			final Map.Entry option = ( Map.Entry ) entry;
			url.append( separator ).append( URLEncoder.encode( String.valueOf( option.getKey() ), StandardCharsets.UTF_8 ) ).append( '=' ).append( URLEncoder.encode( String.valueOf( option.getValue() ), StandardCharsets.UTF_8 ) );
			separator = '&';
		}
		try
		{
			return new URL( url.toString() );
		}
		catch( final MalformedURLException e )
		{
			throw new IllegalArgumentException( e );
		}
	}

	private void cache( @NotNull final Properties info )
	{
		try
		{
			Files.createDirectories( cacheDirectory );
			try( java.io.OutputStream out = Files.newOutputStream( cacheDirectory.resolve( "update.properties" ) ) )
			{
				info.store( out, null );
			}
		}
		catch( final IOException e )
		{
			log.warn( "Could not cache the update information: " + e.getMessage() );
		}
	}
}
