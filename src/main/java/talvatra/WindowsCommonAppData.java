/*
 * Returns the machine-wide application data directory from the registry's Common AppData value
 * under the Explorer Shell Folders key, but only on Windows with the JNA helper available;
 * otherwise the result is null.
 */
package talvatra;

import com.miratra.sc.application.util.ScJnaUtils;
import com.miratra.util.io.PathNames;

import java.nio.file.Path;

public class WindowsCommonAppData
{
	private static boolean resolved = false;
	private static Path registryPath;
	private static Path cachedDir;

	public static Path getCommonAppDataDir()
	{
		if ( Platform.isWindows() && ScJnaUtils.isAvailable())
		{
			if ( cachedDir != null )
				return cachedDir;

			synchronized ( WindowsCommonAppData.class )
			{
				if ( cachedDir != null )
					return cachedDir;

				cachedDir = resolveCommonAppData();
			}
			return cachedDir;
		}

		return null;
	}
	
	private static String readRegistryCommonAppData()
	{
		return ScJnaUtils.getRegistryString("SOFTWARE\\Microsoft\\Windows\\CurrentVersion\\Explorer\\Shell Folders", "Common AppData");
	}

	private static Path resolveCommonAppData()
	{
		if ( resolved )
			return registryPath;

		synchronized ( WindowsCommonAppData.class )
		{
			if ( resolved )
				return registryPath;

			// resolved is set before the read, so the registry is read at most once and a missing
			// value stays null.
			resolved = true;

			final String value = readRegistryCommonAppData();
			if ( value != null )
			{
				registryPath = PathNames.toPath( value );
				return registryPath;
			}

			return registryPath;
		}
	}
}
