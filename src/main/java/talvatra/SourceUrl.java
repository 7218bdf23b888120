package talvatra;

import java.nio.file.Path;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Resolves a target path of the given node kind to a repository location.
 */
public interface SourceUrl {
  /**
   * Implementations must never return null here; use tryLocate when a missing location is
   * expected.
   */
  @NotNull
  public ReposLocation locate(final Path targetPath, final NodeInfo kind);

  /**
   * Unlike locate, returns null when the path cannot be resolved.
   */
  @Nullable
  public ReposLocation tryLocate(final Path targetPath, final NodeInfo kind);
}
