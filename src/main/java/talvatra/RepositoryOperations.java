package talvatra;

import java.util.concurrent.Executor;

import org.jetbrains.annotations.NotNull;

/**
 * What the log and history operations of a repository work with: the repository's layout, the
 * Subversion environment, the message formatter, the log cache, the settings and the executor.
 */
public final class RepositoryOperations {
    @NotNull
    private final LayoutProvider layoutProvider;
    @NotNull
    private final SvnEnvironmentFactory environment;
    @NotNull
    private final SingleLineLogMessageFormatter messageFormatter;
    @NotNull
    private final AuthProvider authProvider;
    @NotNull
    private final LogCacheStore2 logCache;
    @NotNull
    private final UiStateConfig uiState;
    @NotNull
    private final ProjectDefaults projectDefaults;
    @NotNull
    private final OfflineMode offlineMode;
    @NotNull
    private final Executor executor;

    public RepositoryOperations(@NotNull final LayoutProvider layoutProvider, @NotNull final SvnEnvironmentFactory environment,
                                @NotNull final SingleLineLogMessageFormatter messageFormatter, @NotNull final AuthProvider authProvider,
                                @NotNull final LogCacheStore2 logCache, @NotNull final UiStateConfig uiState,
                                @NotNull final ProjectDefaults projectDefaults, @NotNull final OfflineMode offlineMode,
                                @NotNull final Executor executor) {
        this.layoutProvider = layoutProvider;
        this.environment = environment;
        this.messageFormatter = messageFormatter;
        this.authProvider = authProvider;
        this.logCache = logCache;
        this.uiState = uiState;
        this.projectDefaults = projectDefaults;
        this.offlineMode = offlineMode;
        this.executor = executor;
    }

    @NotNull
    public LogCacheStore2 getLogCache() {
        return logCache;
    }
}
