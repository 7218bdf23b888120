package talvatra;

import java.util.concurrent.Executor;

import org.jetbrains.annotations.NotNull;

/**
 * The environment a dialog opened by a shell command works in: the command's services, its
 * Subversion environment, the log cache, the UI state and the executor for background work.
 */
public final class EnvironmentContext {
    private final CommandHub hub;
    private final SvnEnvironmentFactory environmentFactory;
    private final RootProvider rootProvider;
    private final AuthProvider authProvider;
    private final LogCacheStore2 logCache;
    private final UiStateConfig uiState;
    private final ProjectContext project;
    private final OfflineMode offlineMode;
    private final Executor executor;

    public EnvironmentContext(@NotNull final CommandHub hub, @NotNull final SvnEnvironmentFactory environmentFactory, @NotNull final RootProvider rootProvider,
                              final AuthProvider authProvider, final LogCacheStore2 logCache, final UiStateConfig uiState,
                              final ProjectContext project, final OfflineMode offlineMode, @NotNull final Executor executor) {
        this.hub = hub;
        this.environmentFactory = environmentFactory;
        this.rootProvider = rootProvider;
        this.authProvider = authProvider;
        this.logCache = logCache;
        this.uiState = uiState;
        this.project = project;
        this.offlineMode = offlineMode;
        this.executor = executor;
    }

    public ProjectContext getProject() {
        return project;
    }
}
