/*
 * Callback that StatusCache2 calls with the dirty paths it takes after each refresh batch or
 * flush.
 */
package talvatra;

import java.util.Set;

import org.jetbrains.annotations.NotNull;

public interface RefreshListener3
{
	void notifyRefreshed( @NotNull Set refreshedPaths );
}
