/*
 * Shutdown hook that closes the owner's writer and then deletes the given path, ignoring any
 * failure.
 */
package talvatra;

import java.nio.file.Path;

import com.miratra.util.io.PathNames;

class PathCleanupTask extends ShutdownHook
{
	final Path path;
	final BugReporter owner;

	PathCleanupTask(BugReporter owner, String name, Path path)
	{
		super(name);
		this.owner = owner;
		this.path = path;
	}

	@Override
	protected void shutdown()
	{
		try
		{
			// The writer is closed first so the file is no longer held open when it is deleted; if
			// closing throws, the deletion is skipped as well.
			owner.writer.close();
			PathNames.delete(path);
		} catch (final Exception e1)
		{
			// cleanup is best effort
		}
	}
}
