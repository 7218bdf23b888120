/*
 * Creates a history source for a repository path and URL, or returns null when none applies.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface HistorySourceFactory {
  @Nullable HistorySource createSource(@NotNull RepoPath2 repoPath, @NotNull SvnUrl url, RepositoryContext project, BugtraqPropertiesFinder bugPropertiesFinder, ActionContext2 lifecycle);
}
