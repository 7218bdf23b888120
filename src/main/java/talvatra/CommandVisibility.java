/*
 * Fixed set of four visibility values compared by identity, since the constructor is private;
 * toString gives each one's string, e.g. ENABLED prints "default".
 */
package talvatra;

public final class CommandVisibility
{
	public final static CommandVisibility QUICK = new CommandVisibility( "quick" );
	public final static CommandVisibility ENABLED = new CommandVisibility( "default" );
	public final static CommandVisibility HIDDEN = new CommandVisibility( "no" );
	public final static CommandVisibility DISABLED = new CommandVisibility( "skip" );

	private final String value;

	private CommandVisibility( final String value )
	{
		this.value = value;
	}

	public String toString()
	{
		return value;
	}
}
