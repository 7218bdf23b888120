/*
 * Creates CacheRoots for the base directory and activates at once; each setActive call is passed
 * straight to those roots.
 */
package talvatra;

import java.nio.file.Path;

import org.jetbrains.annotations.NotNull;

public class CacheWatcher
	extends ActivatableThread
{
	private final CacheRoots cacheRoots;

	public CacheWatcher( @NotNull Path baseDir )
	{
		cacheRoots = CacheRoots.create( baseDir, listener );
		activate();
	}

	@Override
	protected void setActive( boolean active )
	{
		cacheRoots.setActive( active );
	}

	public CacheRoots getCacheRoots()
	{
		return cacheRoots;
	}
}
