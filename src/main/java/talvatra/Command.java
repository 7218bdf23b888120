package talvatra;

import org.apache.subversion.javahl.SubversionException;

/**
 * A command the server can run. getVisibility says how it shows for the given files.
 */
public interface Command
{
	CommandVisibility getVisibility( FileStateCache files );

	void execute( FileStateCache files, CommandHub transactionProcessor, InitializationListener initialization, Project2 project, Logger2 log )
		throws SubversionException;
}
