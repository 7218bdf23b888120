/*
 * Bundles nine services and hands them out: the SVN environment factory, layout provider,
 * formatter supplier, auth provider, log cache store, UI state config, node provider, offline mode
 * and executor. withRepository and withCredentials build a copy that replaces one service and
 * shares the rest. Most getters return a field under a differently named accessor. The UI state
 * config supplies bounds and table settings, and createTask combines several services into a new
 * CompareDependencies.
 */
package talvatra;

import java.util.concurrent.Executor;

import org.jetbrains.annotations.NotNull;

public final class RepositoryServices implements RepositoryArgs, RepositoryProvider {
    private final SvnEnvironmentFactory repository;
    private final LayoutProvider repositoryUrl;
    private final LogMessageFormatterSupplier credentials;
    private final NodeProvider cacheDirectory;
    private final AuthProvider settings;
    private final LogCacheStore2 cacheFactory;
    private final UiStateConfig environmentProvider;
    private final OfflineMode listener;
    private final Executor executor;

    /**
     * Keeps every service of source except the layout provider.
     */
    public static RepositoryServices withRepository(LayoutProvider repositoryUrl, RepositoryServices source) {
        return new RepositoryServices(repositoryUrl, source.repository, source.credentials, source.settings, source.cacheFactory, source.environmentProvider, source.cacheDirectory, source.listener, source.executor);
    }

    /**
     * Keeps every service of source except the formatter supplier.
     */
    public static RepositoryServices withCredentials(LogMessageFormatterSupplier credentials, RepositoryServices source) {
        return new RepositoryServices(source.repositoryUrl, source.repository, credentials, source.settings, source.cacheFactory, source.environmentProvider, source.cacheDirectory, source.listener, source.executor);
    }

    /**
     * Every argument except cacheDirectory is checked for null; cacheDirectory is stored as given
     * and reaches CompareDependencies unchecked.
     */
    public RepositoryServices(@NotNull LayoutProvider repositoryUrl, @NotNull SvnEnvironmentFactory repository, @NotNull LogMessageFormatterSupplier credentials, @NotNull AuthProvider settings, @NotNull LogCacheStore2 cacheFactory, @NotNull UiStateConfig environmentProvider, NodeProvider cacheDirectory, @NotNull OfflineMode listener, @NotNull Executor executor) {
        if (repositoryUrl == null) {
            throwNullArgument(0);
        }

        if (repository == null) {
            throwNullArgument(1);
        }

        if (credentials == null) {
            throwNullArgument(2);
        }

        if (settings == null) {
            throwNullArgument(3);
        }

        if (cacheFactory == null) {
            throwNullArgument(4);
        }

        if (environmentProvider == null) {
            throwNullArgument(5);
        }

        if (listener == null) {
            throwNullArgument(6);
        }

        if (executor == null) {
            throwNullArgument(7);
        }

        this.cacheDirectory = cacheDirectory;
        this.repository = repository;
        this.repositoryUrl = repositoryUrl;
        this.credentials = credentials;
        this.settings = settings;
        this.cacheFactory = cacheFactory;
        this.environmentProvider = environmentProvider;
        this.listener = listener;
        this.executor = executor;
    }

    /**
     * Returns the SvnEnvironmentFactory held in the repository field.
     */
    public SvnEnvironmentFactory getRepositoryUrl() {
        return this.repository;
    }

    public LayoutProvider getRepository() {
        return this.repositoryUrl;
    }

    public LogMessageFormatterSupplier getCredentials() {
        return this.credentials;
    }

    /**
     * Returns the AuthProvider held in settings.
     */
    public AuthProvider getListener() {
        return this.settings;
    }

    /**
     * Returns the LogCacheStore2, the same object that getRepositoryCache returns.
     */
    public LogCacheStore2 getSettings() {
        return this.cacheFactory;
    }

    /**
     * The connections authenticate through the services' authentication provider.
     */
    @NotNull
    public ConnectionManager getConnectionManager() {
        return () -> this.settings;
    }

    @NotNull
    public RepositoryCache getRepositoryCache() {
        return this.cacheFactory;
    }

    /**
     * Delegates to the bounds of the UI state config.
     */
    public Selection3 getCacheFactory() {
        return this.environmentProvider.getBounds();
    }

    public Executor getExecutor() {
        return this.executor;
    }

    public CompareDependencies createTask() {
        // Each call builds a new CompareDependencies from the SVN factory, the layout store, the
        // cache store, the UI config, the node provider and the executor.
        return new CompareDependencies(this.repository, this.repositoryUrl.getLayoutStore(), this.cacheFactory, this.environmentProvider, this.cacheDirectory, this.executor);
    }

    public RowEntry getEnvironment() {
        return this.environmentProvider.getRevisionChooserTableSettings();
    }

    public OfflineMode getEnvironmentProvider() {
        return this.listener;
    }

    /**
     * Converts the check index into the constructor's parameter position. Indices 0 to 5 map to
     * themselves, while 6 and 7 report 7 and 8 because the unchecked cacheDirectory sits at
     * position 6.
     */
    private static void throwNullArgument(int index) {
        Object[] arguments = new Object[1];
        switch (index) {
            case 1:
                arguments[0] = "1";
                break;
            case 2:
                arguments[0] = "2";
                break;
            case 3:
                arguments[0] = "3";
                break;
            case 4:
                arguments[0] = "4";
                break;
            case 5:
                arguments[0] = "5";
                break;
            case 6:
                arguments[0] = "7";
                break;
            case 7:
                arguments[0] = "8";
                break;
            default:
                arguments[0] = "0";
        }

        String message = String.format("Argument %s for @NotNull parameter must not be null", arguments);
        throw new IllegalArgumentException(message);
    }
}
