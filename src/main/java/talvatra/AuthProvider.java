package talvatra;

import org.jetbrains.annotations.NotNull;

/**
 * Gives the repository root a view works on and the projects' active configuration.
 */
public interface AuthProvider extends AuthenticationManager {
    @NotNull
    ProjectConfiguration getProjectConfiguration();

    @NotNull
    RepositoryRoot getRepositoryRoot();
}
