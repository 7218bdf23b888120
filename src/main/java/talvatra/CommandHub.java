/*
 * Serves as the environment handed to one shell command. It answers layout lookups from a map of
 * root URLs, builds Subversion, commit and operation contexts from the repository context, and
 * brackets operations with begin and end calls on that context's inner context. A dialog context
 * built from the initialization listener goes to the Subversion environments, the task runner's
 * error adapter, runCommand and the dialogs built here. runCommand binds that dialog context to
 * the output window before the command runs. The dialog helpers first signal the listener, then
 * build and initialize a dialog through a runner.
 */
package talvatra;

import com.miratra.sc.application.Application;
import java.util.Map;

import org.apache.subversion.javahl.SubversionException;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class CommandHub
    implements CommandRunner2, LayoutProvider, LogMessageFormatterSupplier, RootProvider, ClientEnvironmentFactory, SvnEnvironmentFactory, Lifecycle
{
    private final Application fileSystem;
    private final ShellCache cacheHolder;
    private final Map commands;
    /**
     * One session object, created from the project settings, backs four getters, each exposing it
     * through a different interface, and is also passed into the context built by newContext.
     */
    private final ProjectContext statusCache;
    private final CommandShellContext dialogContext;
    private final RepositoryContext2 context;
    private final LicenseStore settings;

    private final InitializationListener initializer;
    private final RunnableManager workspace;
    private final ProjectSettings environmentConfig;

    /**
     * The map values must be SvnUrl or null; findLayout casts each one and skips nulls.
     */
    public CommandHub(ShellCache cache, Map commands, ProjectSettings settings, InitializationListener listener, RepositoryContext2 context)
    {
        this.cacheHolder = cache;
        this.commands = commands;
        this.environmentConfig = settings;
        this.initializer = listener;
        this.context = context;

        // The field named settings holds the license store, while the constructor's settings
        // parameter is stored as environmentConfig and is also used to create the session.
        this.settings = context.getLicenseStore();
        this.dialogContext = new CommandShellContext(listener);
        // Built after the dialog context because its error adapter wraps that context; the hub
        // itself is passed in as well.
        this.workspace = RunnableManager.create(
            context.getExecutor(),
            this,
            new ErrorSinkAdapter(dialogContext));
        this.statusCache = context.createSession(settings);
        this.fileSystem = context.getWorkingCopy();
    }

    @Override
    @Nullable
    public SvnUrl findLayout(SvnUrl node)
    {
        // Returns the first non-null URL, in the map's iteration order, for which
        // node.isDescendantOf reports true. When several roots match, the iteration order decides
        // which one wins. Gives null for an empty map or when nothing matches.
        for (final Object value: commands.values())
        {
            final SvnUrl command = (SvnUrl) value;
            if (command != null && node.isDescendantOf(command))
            {
                return command;
            }
        }

        return null;
    }

    @Override
    @NotNull
    public NodeIndex getLayoutStore()
    {
        return context.getLayoutStore();
    }

    @Override
    @Nullable
    public RepositoryRoot getRoot()
    {
        // Always null; this environment offers no repository root.
        return null;
    }

    @Override
    @NotNull
    public LogMessageFormatter supplyLogMessageFormatter()
    {
        return new SingleLineLogMessageFormatter();
    }

    @Override
    public void beforeOperation(Runnable task)
    {
        // Paired with afterOperation: an operation opens a command on the shared context here and
        // closes it there, so the two calls must come in matching pairs.
        context.getContext().beginCommand();
    }

    @Override
    public void afterOperation(Runnable task)
    {
        context.getContext().endCommand();
    }

    @Override
    public void dispose()
    {
    }

    @Override
    @NotNull
    public SvnContext createSvnEnvironment()
    {
        // Builds a fresh command state on each call, with null as the second argument and bound to
        // the shared dialog context; createClientEnvironment builds the same kind of state.
        final SvnOperationContext operationContext = OutputWindow.buildCommandState(environmentConfig, null, context, dialogContext);
        return operationContext;
    }

    @Override
    public SvnContext createClientEnvironment()
    {
        return OutputWindow.buildCommandState(environmentConfig, null, context, dialogContext);
    }

    @Override
    public void runCommand(CommandExecutor command, SinkSource sinkSource)
    {
        // Deferred through ApplicationContext.runLater. Inside, the dialog context is bound to the
        // popup window's error sink before performCommand, so errors raised by the command reach
        // that window.
        ApplicationContext.runLater(new Runnable()
        {
            @Override
            public void run()
            {
                final OutputWindow ui = context.getPopupContent();
                dialogContext.bind(ui);

                ui.performCommand(command, sinkSource, ui.createState(environmentConfig, dialogContext));
            }
        });
    }

    public TransactionEnvironment getCommandCatalog()
    {
        return statusCache;
    }

    public EnabledProvider getStatusView()
    {
        return statusCache;
    }

    public UpdateMoreContext getWorkingCopy()
    {
        return statusCache;
    }

    public TaskExecutor getBrowser()
    {
        return workspace;
    }

    public CompareContext getListener()
    {
        return this.statusCache;
    }

    public FrameFactory getRepositoryStatus()
    {
        // Creates a new frame factory over the working copy on every call.
        return CompositeFrame.createFactory(this.fileSystem);
    }

    public ShellCache getCacheHolder()
    {
        return cacheHolder;
    }

    public CommandShellContext getDialogContext()
    {
        return dialogContext;
    }

    public CheckoutSettingsHolder getProgress()
    {
        return context.asUiContext();
    }

    public EnvironmentContext newContext(SvnEnvironmentFactory configProvider)
    {
        // The hub fills both the first and the third argument, with the caller's factory between
        // them; the session created in the constructor is shared with this context.
        return new EnvironmentContext(this, configProvider, this, context.getWindowOwner(), context.getViewModel(), context.getProcessFactory(), statusCache, context.getOfflineMode(), context.getExecutor());
    }

    public CommitEnvironment getBranches()
    {
        final Toolbar services = context.getAppServices();
        // A new commit context is built on every call from the app services' action, spell-check
        // and UI settings plus the repository context's stores, and nothing is cached between
        // calls.
        return new CommitContext(
            environmentConfig,
            services.getActionSettings().getEnvironmentSettings(),
            services.getActionSettings().getRefreshSettings(),
            context,
            context.getLayoutStore(),
            services.getSpellCheckSettings(),
            services.getUiSettings(),
            context.getProcessFactory(),
            services.getIgnoreBinaryMimeOptions(),
            services.getMaxFilesToOpenPreference(),
            context.getFileSystem(),
            context.getEventDispatcher(),
            context.getChangeList(),
            context.getSessionState().getKeyContext(),
            context.getLogFetcher(),
            settings,
            new PreferencesContext(context.getExecutor(), context, context.getChangeList()),
            context.getApplicationContext(),
            context.getSessionState());
    }

    /**
     * Logs the failure and then shows a modal error titled with the command name, for example
     * "TalvaTra - Command".
     */
    public void reportCommandFailure(String name, SubversionException exception, Logger2 logger, ErrorSink sink)
    {
        SvnLogger.logError(exception, logger, LogLevel.ERROR);
        Dialogs.showError(
            null,
            "TalvaTra - " + name,
            "Processing the command failed.",
            "Details: " + SvnErrorMessages.describe(exception),
            false,
            sink);
    }

    public RepositoryContext getDialogSupport()
    {
        // Returns a new operation context per call, bound to the shared dialog context.
        return context.createOperation(dialogContext);
    }

    public UiStateConfig getCacheConfig()
    {
        return context.getProcessFactory();
    }

    public boolean confirm(DialogFactory factory)
    {
        // Each of the three dialog methods signals the listener before building its dialog. For a
        // socket handler this releases the initialization lock, which happens only once no matter
        // how many dialogs open.
        initializer.initialized();
        return this.createDialogHolder(factory).confirm();
    }

    public int getDialogCount(DialogFactory factory)
    {
        initializer.initialized();
        return this.createDialogHolder(factory).getResult();
    }

    @Nullable
    public ViewHost openDialog(DialogFactory factory)
    {
        initializer.initialized();
        return this.createDialogHolder(factory).getDialog();
    }

    private DialogRunner createDialogHolder(final DialogFactory factory)
    {
        // Creation and initialize() run inside the supplier handed to the runner, so they happen
        // whenever the runner calls it, each time with the shared dialog context.
        return new DialogRunner(() -> {
            final ViewHost dialog = factory.createDialog(dialogContext);
            dialog.initialize();
            return dialog;
        });
    }
}
