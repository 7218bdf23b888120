package talvatra;

/**
 * A command the server can run. getCloseMode picks the close behaviour for the given files.
 */
public interface Command
{
	CommandVisibility getCloseMode( FileStateCache files );

	void execute( FileStateCache files, CommandHub transactionProcessor, InitializationListener initialization, Project2 project, Logger2 log );
}
