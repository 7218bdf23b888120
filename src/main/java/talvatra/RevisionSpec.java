package talvatra;

import org.jetbrains.annotations.Nullable;

/**
 * Turns a specification into a concrete revision for a URL; a null result means no revision.
 */
public interface RevisionSpec {

  @Nullable
  SvnRevision resolve(SvnUrl url, LogCacheService logClient, RepositoryFactory repositoryFactory, String errorTitle, ActionContext2 window);
}
