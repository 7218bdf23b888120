/*
 * Bundles the services that repository operations share, all fixed at construction, and builds
 * per-call objects from them. Each createOperation call returns a new RepositoryOperations with a
 * new single-line formatter. Each call of an environment factory asks the credentials store for a
 * new environment. Most getters return the stored reference, but getRepositoryRoot and
 * getPreferences ask their providers again on every call.
 */
package talvatra;

import java.util.concurrent.Executor;

import org.jetbrains.annotations.NotNull;

/**
 * Holds the shared services for repository operations. The notifier is the keymap's key context,
 * taken at construction time.
 */
public final class RepositoryContext {
    private final ModelProvider workspace;
    private final CredentialsProvider contextFactory;
    private final LayoutProvider repositoryInfo;
    private final ProjectFinder credentials;
    private final ProjectDefaults credentialsStore;
    private final LogCacheStore2 logger;
    private final Settings4 notifier;
    private final Edition eventQueue;
    private final Executor executor;
    private final MessageEditorFactory statusModel;
    private final Toolbar session;
    private final UiStateConfig preferenceSource;
    private final AuthProvider logService;
    private final OfflineMode clock;

    /**
     * The listener argument is stored as credentialsStore, and only the keymap's key context is
     * kept, not the keymap itself.
     */
    public RepositoryContext(@NotNull ModelProvider workspace, @NotNull CredentialsProvider contextFactory, LayoutProvider repositoryInfo, ProjectFinder credentials, ProjectDefaults listener, LogCacheStore2 logger, MessageEditorFactory statusModel, Toolbar session, UiStateConfig preferenceSource, Edition eventQueue, AuthProvider logService, OfflineMode clock, Executor executor, @NotNull ShortcutKeymap keymap) {
        super();
        this.workspace = workspace;
        this.contextFactory = contextFactory;
        this.repositoryInfo = repositoryInfo;
        this.credentials = credentials;
        this.credentialsStore = listener;
        this.logger = logger;
        this.statusModel = statusModel;
        this.session = session;
        this.preferenceSource = preferenceSource;
        this.logService = logService;
        this.clock = clock;
        this.notifier = keymap.getKeyContext();
        this.eventQueue = eventQueue;
        this.executor = executor;
    }

    public NodeIndex getRepositoryRoot() {
        return this.repositoryInfo.getLayoutStore();
    }

    public ProjectDefaults getCredentialsStore() {
        return this.credentialsStore;
    }

    public AuthProvider getLogService() {
        return this.logService;
    }

    public Selection3 getPreferences() {
        return this.preferenceSource.getBounds();
    }

    @NotNull
    public ModelProvider getWorkspace() {
        return this.workspace;
    }

    @NotNull
    public CredentialsProvider getContextFactory() {
        return this.contextFactory;
    }

    public Settings4 getNotifier() {
        return this.notifier;
    }

    public Edition getEventQueue() {
        return this.eventQueue;
    }

    public Executor getExecutor() {
        return this.executor;
    }

    /**
     * The log cache this context's operations read and fill.
     */
    public LogCacheStore2 getLogCache() {
        return this.logger;
    }

    public MessageEditorFactory getStatusModel() {
        return this.statusModel;
    }

    public RepositoryOperations createOperation(SvnEnvironmentFactory environment) {
        // The caller's environment factory is passed through; the workspace, notifier, session,
        // event queue and status model are not passed.
        return new RepositoryOperations(this.repositoryInfo, environment, new SingleLineLogMessageFormatter(), this.logService, this.logger, this.preferenceSource, this.credentialsStore, this.clock, this.executor);
    }

    /**
     * The repository's layout, which the log and location sources read.
     */
    public LayoutProvider getRepository() {
        return this.repositoryInfo;
    }

    public Toolbar getSession() {
        return this.session;
    }

    /**
     * Supplies the log message formatter of this context, the single-line one its operations use.
     */
    public LogMessageFormatterSupplier getCredentials() {
        // Each use of the supplier constructs a new formatter.
        return SingleLineLogMessageFormatter::new;
    }

    /**
     * Builds Subversion environments with this context's credentials, as the repository browser
     * does, without location info; credential prompts open over the given window.
     */
    @NotNull
    public SvnEnvironmentFactory createEnvironmentFactory(@NotNull ActionContext2 actionContext) {
        // Offline mode is read from the credentials provider each time the factory is called, not
        // when the factory is made.
        return () -> this.credentialsStore.createEnvironment(null, actionContext, this.contextFactory, this.eventQueue, this.contextFactory.getOfflineMode());
    }
}
