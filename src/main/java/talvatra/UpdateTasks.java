package talvatra;

import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Builds the background job of a check for new versions.
 */
final class UpdateTasks
{
	private UpdateTasks()
	{
	}

	/**
	 * @param interactive whether the user started the check, whose failures are then shown
	 * @param options     sent along with the options the update state keeps
	 * @param context     the window of an interactive check, or null
	 */
	@NotNull
	public static Runnable create( final boolean interactive, @NotNull final TaskType type, @NotNull final SettingAction passphrases, @NotNull final Map options, @NotNull final UpdateCallback callback, @NotNull final Settings settings, @Nullable final ActionContext2 context )
	{
		return () -> {
			final UpdateState state = settings.getUpdateState();
			final Map allOptions = new HashMap( state.getOptions() );
			allOptions.putAll( options );
			allOptions.put( "type", type.name().toLowerCase() );
			final UpdateFetcher fetcher = new UpdateFetcher( settings.getRevisionInfo(), settings.getUserAgent(), settings.getExecutor(), settings.getCache() );
			fetcher.check( false, allOptions, passphrases, callback, interactive ? context : null );
			if( state instanceof UpdateCheckSettings )
			{
				( ( UpdateCheckSettings ) state ).setChecked();
			}
		};
	}
}
