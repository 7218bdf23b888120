/*
 * Opens RepositoryAccess objects for an SvnUrl, either without or with a nullable CancelToken,
 * named authProvider here.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract interface RepositoryFactory {

  public abstract RepositoryAccess openRepository(@NotNull SvnUrl url);

  public abstract RepositoryAccess openRepository(@NotNull SvnUrl url, @Nullable CancelToken authProvider);
}
