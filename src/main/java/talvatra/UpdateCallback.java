package talvatra;

import java.util.concurrent.Executor;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Follows a check for new versions. A newer build goes to the licence, which offers it; a check the
 * user started also reports that there is none, and its failures.
 */
final class UpdateCallback extends BuildCheckListener
{
	private static final Logger2 log = LoggerFactory.getLogger( "q.application.update" );

	@Nullable
	private final ActionContext2 context;

	/**
	 * For an automatic check, which reports only a newer build.
	 */
	UpdateCallback( @NotNull final UpdateChecker owner, @NotNull final Executor executor, @NotNull final UpdateState state, @NotNull final SettingAction passphrases )
	{
		super( owner.license );
		this.context = null;
	}

	/**
	 * For a check the user started in the window.
	 */
	UpdateCallback( @NotNull final UpdateChecker owner, @NotNull final UpdateState state, @NotNull final ActionContext2 context, @NotNull final SettingAction passphrases )
	{
		super( owner.license );
		this.context = context;
	}

	@Override
	public void onMessage( @NotNull final String message, final int type )
	{
		log.info( message );
		if( context != null && type != 0 )
		{
			Dialogs.showError( "qUpdateCheckFailed", "Update Check", message, null, true, context );
		}
	}

	@Override
	public void onStatusChanged( @NotNull final BuildStatus buildStatus, @NotNull final String version, @NotNull final String message )
	{
		if( buildStatus == BuildStatus.NEWER_BUILD_AVAILABLE )
		{
			super.onStatusChanged( buildStatus, version, message );
		}
		else if( context != null )
		{
			Dialogs.showMessage( "qUpdateCheckNoNewVersion", "Update Check", "No newer version found.", "You are using the latest version.", true, context );
		}
	}
}
