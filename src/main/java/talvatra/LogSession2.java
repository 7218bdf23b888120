package talvatra;

import java.util.concurrent.Executor;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import com.miratra.sc.application.Application;

/**
 * What a log, annotate or revision graph window works with: the application, the log environment,
 * the repository layouts, the Subversion and command environments, the frames, the executor and
 * the log cache. The create forms gather these from the places the windows are opened from.
 */
public final class LogSession2 implements LogMessageFormatterSupplier {
    private final Application application;
    private final LogEnvironment environment;
    private final NodeIndex layouts;
    private final LogMessageFormatterSupplier formatterSupplier;
    private final SvnEnvironmentFactory reporter;
    @Nullable
    private final CommandEnvironment commandEnvironment;
    @Nullable
    private final Host window;
    @Nullable
    private final FrameFactory frameFactory;
    private final Executor executor;
    private final Edition edition;
    @Nullable
    private final RepositoryContext context;
    private final Toolbar features;
    private final MessageEditorFactory messageEditorFactory;
    @Nullable
    private final LogCacheStore2 logCache;
    private final LogType logType;

    private LogSession2(@NotNull Application application, @NotNull LogEnvironment environment, @NotNull NodeIndex layouts,
                        @NotNull LogMessageFormatterSupplier formatterSupplier, @NotNull SvnEnvironmentFactory reporter,
                        @Nullable CommandEnvironment commandEnvironment, @Nullable Host window, @Nullable FrameFactory frameFactory,
                        @NotNull Executor executor, @NotNull Edition edition, @Nullable RepositoryContext context, @NotNull Toolbar features,
                        @NotNull MessageEditorFactory messageEditorFactory, @Nullable LogCacheStore2 logCache,
                        @NotNull LogType logType) {
        this.application = application;
        this.environment = environment;
        this.layouts = layouts;
        this.formatterSupplier = formatterSupplier;
        this.reporter = reporter;
        this.commandEnvironment = commandEnvironment;
        this.window = window;
        this.frameFactory = frameFactory;
        this.executor = executor;
        this.edition = edition;
        this.context = context;
        this.features = features;
        this.messageEditorFactory = messageEditorFactory;
        this.logCache = logCache;
        this.logType = logType;
    }

    /**
     * A session for a log opened from the repository browser: the log is a repository log. The
     * browser is no window that runs commands, so the session has no command environment; its
     * Subversion environments come from the browser.
     */
    @NotNull
    public static LogSession2 create(@NotNull Application application, @NotNull LogEnvironment environment,
                                     @NotNull RepositoryOperations operations, @NotNull FrameFactory frameFactory,
                                     @NotNull Executor executor, @NotNull RepositoryBrowserModel browser,
                                     @NotNull MessageEditorFactory messageEditorFactory,
                                     @NotNull CredentialsProvider credentialsProvider, @NotNull ProjectDefaults projectDefaults,
                                     @NotNull Toolbar features) {
        final RepositoryContext context = browser.getContext();
        return new LogSession2(application, environment, context.getRepositoryRoot(), SingleLineLogMessageFormatter::new,
                               browser, null, null, frameFactory, executor,
                               context.getEventQueue(), context, features, messageEditorFactory, operations.getLogCache(),
                               LogType.REPOSITORY);
    }

    /**
     * A session for the logs of a project window.
     */
    @NotNull
    public static LogSession2 create(@NotNull Host layouts, @NotNull Application application, @NotNull FrameFactory frameFactory,
                                     @NotNull Host window, @NotNull LogEnvironment environment,
                                     @NotNull SessionSettings sessionSettings, @NotNull MessageEditorFactory messageEditorFactory,
                                     @NotNull CredentialsProvider credentialsProvider, @NotNull ProjectDefaults projectDefaults,
                                     @NotNull Toolbar features, @NotNull RepositoryContext context) {
        return new LogSession2(application, environment, layouts.getNodeIndex(), layouts, window::createSvnEnvironment,
                               window, window, frameFactory, window.getExecutor(), window.getRepository(), context, features,
                               messageEditorFactory, context.getLogCache(), LogType.REPOSITORY);
    }

    /**
     * A session for a log opened by a shell command; the log environment is the project of the
     * command's environment context.
     */
    @NotNull
    public static LogSession2 create(@NotNull CommandHub layouts, @NotNull Application application, @NotNull CommandHub owner,
                                     @NotNull CompareContext listener, @NotNull EnvironmentContext environmentContext,
                                     @NotNull FrameFactory frameFactory, @NotNull Executor executor, @NotNull CommandHub reporter,
                                     @NotNull MessageEditorFactory messageEditorFactory, @NotNull RepositoryContext2 context,
                                     @NotNull ProjectDefaults projectDefaults, @NotNull Toolbar features) {
        final RepositoryContext repositoryContext = owner.getDialogSupport();
        return new LogSession2(application, environmentContext.getProject(), layouts.getLayoutStore(), layouts, reporter, null, null,
                               frameFactory, executor, repositoryContext.getEventQueue(), repositoryContext, features,
                               messageEditorFactory, context.getViewModel(), LogType.WORKING_COPY);
    }

    /**
     * A session for a log opened from the output window.
     */
    @NotNull
    public static LogSession2 create(@NotNull LayoutProvider layouts, @NotNull Application application, @NotNull OutputWindow owner,
                                     @NotNull LogEnvironment environment, @NotNull RepositoryServices services,
                                     @NotNull FrameFactory frameFactory, @NotNull Executor executor, @NotNull OutputWindow output,
                                     @NotNull MessageEditorFactory messageEditorFactory, @NotNull RepositoryContext2 context,
                                     @NotNull ProjectDefaults projectDefaults, @NotNull Toolbar features) {
        final RepositoryContext repositoryContext = context.createOperation(owner.getActionContext());
        // The Subversion environments come from the window's services; as for a shell command's
        // log, there is no command environment.
        return new LogSession2(application, environment, layouts.getLayoutStore(), context,
                               services.getRepositoryUrl(), null, null, frameFactory, executor,
                               repositoryContext.getEventQueue(), repositoryContext, features, messageEditorFactory,
                               context.getViewModel(), LogType.WORKING_COPY);
    }

    @NotNull
    public Application getLocation() {
        return this.application;
    }

    @NotNull
    public LogEnvironment getEnvironment() {
        return this.environment;
    }

    /**
     * The tag and branch layouts of the repositories.
     */
    @NotNull
    public NodeIndex getRepositoryInfo() {
        return this.layouts;
    }

    /**
     * Labels repository locations after their tag and branch layouts.
     */
    @NotNull
    public DepthFilter getRepositoryLocation() {
        return new NotifyAdapter(this.layouts);
    }

    @NotNull
    @Override
    public LogMessageFormatter supplyLogMessageFormatter() {
        return this.formatterSupplier.supplyLogMessageFormatter();
    }

    @NotNull
    public SvnEnvironmentFactory getReporter() {
        return this.reporter;
    }

    /**
     * A fresh Subversion session for the work of a task.
     */
    @NotNull
    public SvnSession createTaskContext() {
        return this.reporter.createSvnEnvironment().openSession();
    }

    /**
     * The environment commands run in, or null where the session was opened without one.
     */
    @Nullable
    public CommandEnvironment getCommandRunner() {
        return this.commandEnvironment;
    }

    /**
     * The project window the session belongs to, or null outside a project window.
     */
    @Nullable
    public Host getWindow() {
        return this.window;
    }

    @Nullable
    public FrameFactory getFetcher() {
        return this.frameFactory;
    }

    @NotNull
    public Executor getExecutor() {
        return this.executor;
    }

    /**
     * Tells whether the repository can be accessed.
     */
    @NotNull
    public Edition getRevisionProvider() {
        return this.edition;
    }

    /**
     * The repository context the session was opened in (a project window's is the window's).
     */
    @Nullable
    public RepositoryContext getContext() {
        return this.context;
    }

    /**
     * Shows a finished annotation in an annotate window.
     */
    @NotNull
    public AnnotateHandler getRevisionResolver() {
        return (target, model, errorSink, session) -> {
            final SvnUrl url = target.getUrl();
            final ShortcutKeymap keymap = this.environment.getShortcutKeymap();
            AnnotateDialog2.open(model, AnnotateStrings.getName() + " " + url.getUrl(), errorSink, session,
                                 new AnnotateActions(keymap.getKeymap()), keymap, this.context.getPreferences(),
                                 this.frameFactory, url, url.getSvnPath());
        };
    }

    @NotNull
    public MessageEditorFactory getCache() {
        return this.messageEditorFactory;
    }

    @Nullable
    public LogCacheStore2 getLogCache() {
        return this.logCache;
    }

    @NotNull
    public LogType getLogType() {
        return this.logType;
    }

    /**
     * Revisions come from the log cache where it is kept and enabled, else from the repository.
     */
    @NotNull
    public RevisionMode getRevisionMode() {
        return this.logCache != null && this.logCache.isEnabled() ? RevisionMode.REMOTE : RevisionMode.LOG;
    }

    /**
     * Whether a log shows revisions of repository items that the window's working copy commands
     * act on (compare with the working copy, merge or roll back a revision, edit a message: the
     * project window's and the browser's logs), or of entries only read (a shell command's or the
     * output window's log).
     */
    public enum LogType {
        REPOSITORY,
        WORKING_COPY;

        public boolean isRepositoryLog() {
            return this == REPOSITORY;
        }
    }
}
