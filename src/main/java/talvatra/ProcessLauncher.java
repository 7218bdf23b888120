package talvatra;

import java.io.IOException;

import org.jetbrains.annotations.NotNull;

/**
 * A strategy for process launching.
 */
interface ProcessLauncher {

	/**
	 * Launch the command line in this context, providing access to the process streams.
	 *
	 * @param command command
	 * @return tunnel process streams
	 */
	ProcessStreams launch(@NotNull String command) throws IOException;

	/**
	 * Return the result code of the launched process.
	 *
	 * @return result code or null if the process is still running
	 */
	Integer getExitCode();

	/**
	 * Shutdown the launched process.
	 */
	void dispose();

}
