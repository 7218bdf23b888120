package talvatra;

import java.util.Set;

import org.jetbrains.annotations.NotNull;

/**
 * The entries that a status run found in one directory.
 */
public interface SvnGroup {
    @NotNull
    Set<RepoPath2> getPaths();
}
