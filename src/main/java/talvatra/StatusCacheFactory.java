/*
 * Creates StatusCache4 instances, possibly returning null, and pushes a working copy root's
 * modified files and state changes into the cache.
 */
package talvatra;

import java.nio.file.Path;
import java.util.Collection;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface StatusCacheFactory {
  @Nullable
  StatusCache4 createCache(@NotNull ActionContext2 context);

  void updateCache(@NotNull Path wcRoot, @NotNull Collection filesModified, @NotNull Map stateChanges, @NotNull ActionContext2 context);
}
