package com.miratra.talvatra;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.ServerSocket;
import java.net.URISyntaxException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import org.eclipse.swt.SWT;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import com.miratra.sc.application.Application;
import com.miratra.sc.application.ApplicationContext;
import com.miratra.sc.application.ApplicationDescriptor;
import com.miratra.sc.application.ApplicationHooks;

import talvatra.AboutDialogLauncher;
import talvatra.AbstractProgressTask;
import talvatra.AcceleratorConfig;
import talvatra.ActionContext2;
import talvatra.ActionContext;
import talvatra.AppContext;
import talvatra.AppExecutors;
import talvatra.AuthProvider;
import talvatra.AuthnPrompts;
import talvatra.AuthnSettings;
import talvatra.BaseCache;
import talvatra.BranchSupport;
import talvatra.BugReporter;
import talvatra.BuildInfo;
import talvatra.CommandRunner2;
import talvatra.CommandServer;
import talvatra.ComponentFrame;
import talvatra.ComponentRegistry;
import talvatra.ComponentRegistryImpl;
import talvatra.CompositeFrame;
import talvatra.ConnectionSettings;
import talvatra.CoreMonitor;
import talvatra.DefaultMessageEditorFactory;
import talvatra.DialogFactory;
import talvatra.Edition;
import talvatra.Environment;
import talvatra.ExceptionFormatter;
import talvatra.ExitAction;
import talvatra.ExtensionRegistry;
import talvatra.ExternalTool;
import talvatra.ExternalToolLauncher;
import talvatra.ExtraFieldsProvider;
import talvatra.FileLogConfig;
import talvatra.FileOpener;
import talvatra.FileRevealerImpl;
import talvatra.FileTypeRegistry;
import talvatra.FileUtils;
import talvatra.HandlerRegistry;
import talvatra.HelpActionTexts;
import talvatra.HelpActions;
import talvatra.HistorySourceRegistry;
import talvatra.HistorySupport;
import talvatra.IgnoredPaths;
import talvatra.FileNode;
import talvatra.FileNode2;
import talvatra.ItemTable;
import talvatra.LayoutProvider;
import talvatra.LicenseCheck;
import talvatra.LicenseCheckAdapter;
import talvatra.LicenseController;
import talvatra.LicenseStore;
import talvatra.LicensedEdition;
import talvatra.LogCacheStore2;
import talvatra.LogDialog;
import talvatra.LoggerFactory;
import talvatra.MenuBuilder2;
import talvatra.MenuSupport;
import talvatra.MergeTrackingStore;
import talvatra.MessageEditorFactory;
import talvatra.MessageHistory;
import talvatra.NameProvider2;
import talvatra.NodeIndex;
import talvatra.NodeIndexImpl;
import talvatra.NotificationCenter;
import talvatra.NotificationManager;
import talvatra.NotificationManagerImpl;
import talvatra.NotificationSink;
import talvatra.NotificationSinkImpl;
import talvatra.OfflineMode;
import talvatra.OpenDocumentationAction;
import talvatra.OutputWindow;
import talvatra.PassphraseProvider;
import talvatra.PathList;
import talvatra.PassphraseStore;
import talvatra.PasswordStoreHandle;
import talvatra.PlaceholderAction;
import talvatra.PreferencesContext;
import talvatra.Product;
import talvatra.ProgressHandler;
import talvatra.ObsoleteProjectsDialog;
import talvatra.BaseTask2;
import talvatra.Project2;
import talvatra.ProjectContext;
import talvatra.ProjectDefaults;
import talvatra.ProjectFinder;
import talvatra.ProjectManager;
import talvatra.ProjectModel;
import talvatra.ProjectRoot;
import talvatra.ProjectTransactions;
import talvatra.ProjectTree;
import talvatra.ProjectsConfig;
import talvatra.PropertyContext;
import talvatra.ProxySettings;
import talvatra.RefreshManager;
import talvatra.RelativePathTreeBuilder;
import talvatra.Selectable;
import talvatra.Selectable2;
import talvatra.ReloadTarget;
import talvatra.RelocateHistory;
import talvatra.RelocateHistoryProvider;
import talvatra.RepoPathComparator2;
import talvatra.RepositoryBrowser;
import talvatra.RepositoryBrowserModel;
import talvatra.RepositoryConfiguration;
import talvatra.RepositoryContext2;
import talvatra.RepositoryContext;
import talvatra.RepositoryRoot;
import talvatra.RepositoryServices;
import talvatra.RequestDispatcher;
import talvatra.RevisionInfo2;
import talvatra.RootPathListener;
import talvatra.RunnableAction2;
import talvatra.Selection2;
import talvatra.ServerSettings;
import talvatra.SessionSettings;
import talvatra.SettingAction;
import talvatra.SettingsAction;
import talvatra.Settings;
import talvatra.SettingsChangeRegistry;
import talvatra.SettingsChangeRegistryImpl;
import talvatra.SettingsContext;
import talvatra.SettingsSource;
import talvatra.ShellNotifier;
import talvatra.ShortcutKeymap;
import talvatra.StartupMode;
import talvatra.StateValue;
import talvatra.StatusBarContext;
import talvatra.StatusUpdater;
import talvatra.TempNames;
import talvatra.ToolRegistry;
import talvatra.Toolbar;
import talvatra.ToolbarSupport;
import talvatra.TransactionFrames;
import talvatra.TransactionManager;
import talvatra.TransactionsFrameState;
import talvatra.TreeRefresher;
import talvatra.TreeStructure;
import talvatra.TriggerKind;
import talvatra.TunnelAgentFactory;
import talvatra.UiConfig;
import talvatra.UiSettings;
import talvatra.UiStateConfig;
import talvatra.UpdateChecker;
import talvatra.UpdateState;
import talvatra.ViewModeProvider;
import talvatra.ViewSettings;
import talvatra.WindowHost;
import talvatra.WindowSelectionHandler;
import talvatra.WindowToolbar;

/**
 * The running program: its settings stores, licence and background executor, the services its
 * windows share, and the project windows it opens.
 */
public final class MainApplication implements Application, ApplicationDescriptor, ApplicationHooks, AppContext, HelpActions, Settings, RootPathListener {

    @NotNull
    private final ApplicationContext context;
    @NotNull
    private final PasswordStoreHandle passphrases;
    @NotNull
    private final Toolbar preferences;
    @NotNull
    private final LicenseCheck licenseManager;
    @NotNull
    private final ProjectsConfig projectsConfig;
    @NotNull
    private final ProjectDefaults projectDefaults;
    @NotNull
    private final UiStateConfig uiState;
    @NotNull
    private final RepositoryConfiguration repositories;
    @NotNull
    private final LogCacheStore2 logCache;
    @NotNull
    private final AcceleratorConfig accelerators;
    @NotNull
    private final TransactionsFrameState transactionsFrameState;
    @NotNull
    private final ServerSettings serverSettings;
    @NotNull
    private final MergeTrackingStore mergeTracking;
    @NotNull
    private final UiConfig uiConfig;
    @NotNull
    private final ToolRegistry tools;
    @NotNull
    private final AppServices services;
    @NotNull
    private final ShortcutKeymap keymap;
    @NotNull
    private final MainFrame frameRoot;
    @NotNull
    private final FileLogConfig logConfig;
    @NotNull
    private final LicenseController registration;
    @NotNull
    private final Edition edition;
    /**
     * Reports files changed on disk: to the command server's status cache and to the project windows.
     */
    private final CoreMonitor fileMonitor;
    @NotNull
    private final OfflineMode offlineMode = new OfflineMode(false);
    @NotNull
    private final HistorySourceRegistry historySources = new HistorySourceRegistry();
    @NotNull
    private final MessageHistory messageHistory = new MessageHistory();
    @NotNull
    private final Object unavailableService = new Object();
    @NotNull
    private final ExternalToolLauncher toolLauncher = new ExternalToolLauncher() {
    };
    @NotNull
    private final NotificationCenter notificationCenter = new NotificationCenter() {
    };
    @NotNull
    private final FileOpener fileOpener = new FileOpener() {
    };
    @NotNull
    private final ConnectionSettings connectionSettings = new ConnectionSettings() {
    };
    @NotNull
    private final ProgressHandler progressHandler = new ProgressHandler() {
    };
    /**
     * The settings stores opened so far; each store adds itself when it is created.
     */
    private final Set<BaseCache> openStores = new CopyOnWriteArraySet<>();
    private final List<Runnable> exitHooks = new CopyOnWriteArrayList<>();
    /**
     * Builds an open window's menu bar again, so its Tools menu lists the configured tools.
     */
    private final List<Runnable> menuBarBuilders = new CopyOnWriteArrayList<>();
    private final AtomicInteger runningCommands = new AtomicInteger();
    @NotNull
    private final NodeIndex layouts;
    @NotNull
    private final SettingsChangeRegistry settingsChanges = new SettingsChangeRegistryImpl();
    /**
     * The application-wide context and the services below; built by the first {@link #open()}.
     */
    private RepositoryContext2 repositoryContext;
    private RepositoryServices repositoryServices;
    private AboutDialogLauncher aboutDialog;
    private UpdateChecker updateChecker;
    private SettingsSource settingsSource;
    private TransactionManager transactionFrames;
    /**
     * The standalone transactions window; null where the edition does not offer it.
     */
    private talvatra.FrameController transactionWindow;
    @NotNull
    private final ReloadTarget browserServices = new BrowserServices();
    @NotNull
    private final NotificationManager notifications = new NotificationManagerImpl();
    private volatile boolean exited;

    /**
     * Opens the settings stores in the settings directory; the windows are built by {@link #open()}.
     */
    public MainApplication(@NotNull ApplicationContext context) {
        this.context = context;
        final Path settings = context.getSettingsDirectory();
        this.fileMonitor = CoreMonitor.create(null, settings.resolve("temp"), TriggerKind.DEFAULT, "talvatra-trigger-", new TempNames());
        this.passphrases = openPasswords(settings.resolve("passwords"));
        this.preferences = Toolbar.create(settings, null, openStores, this, passphrases);
        this.licenseManager = new LicenseCheck(settings);
        this.projectsConfig = ProjectsConfig.create(settings, null, openStores);
        this.projectDefaults = ProjectDefaults.create(settings, null, openStores);
        this.uiState = UiStateConfig.create(settings, null, openStores);
        this.repositories = RepositoryConfiguration.create(settings, null, openStores, passphrases);
        this.layouts = new NodeIndexImpl(repositories.getLayouts());
        this.logCache = LogCacheStore2.create(settings, null, openStores);
        this.logCache.openCacheFile(settings.resolve("logcache"));
        this.accelerators = AcceleratorConfig.create(settings, null, openStores);
        this.transactionsFrameState = TransactionsFrameState.create(settings, null, openStores);
        this.serverSettings = ServerSettings.open(settings, null, openStores);
        this.mergeTracking = MergeTrackingStore.open(settings, null, openStores, logCache);
        this.uiConfig = UiConfig.create(settings, null, openStores);
        this.tools = ToolRegistry.create(settings, null, openStores, context);
        this.services = new AppServices(projectsConfig, repositories, preferences);
        this.keymap = new ShortcutKeymap(services);
        this.frameRoot = new MainFrame(preferences);
        this.logConfig = openLogConfig(settings);
        this.registration = new LicenseController(this, new LicenseCheckAdapter(licenseManager), keymap.getKeymap()::getName, licenseManager, this);
        this.edition = new LicensedEdition(licenseManager);
    }

    @NotNull
    private static PasswordStoreHandle openPasswords(@NotNull Path file) {
        try {
            return PasswordStoreHandle.load(file);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /**
     * Writes the default logging setup into the settings directory once, so that user edits of an
     * existing file survive, and applies it.
     */
    @NotNull
    private static FileLogConfig openLogConfig(@NotNull Path settings) {
        final Path file = settings.resolve("logger.properties");
        try {
            if (!Files.isRegularFile(file)) {
                Files.createDirectories(settings);
                try (InputStream in = MainApplication.class.getResourceAsStream("/talvatra.logger.properties")) {
                    Files.copy(in, file);
                }
            }
            final FileLogConfig config = new FileLogConfig(file, null);
            // The log file's appender is registered together with the bug reporter, which keeps the
            // run's log for bug reports.
            BugReporter.install(settings, LoggerFactory.createAppender(config), ExceptionFormatter.DEFAULT, ExtraFieldsProvider.DEFAULT);
            BugReporter.cleanupOldFiles(settings);
            return config;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /**
     * The directory the program is installed in: the "talvatra.home" system property, else the
     * directory above the one holding the program's classes (its lib directory).
     */
    @NotNull
    public static Path getInstallationDirectory() {
        final String home = System.getProperty("talvatra.home");
        if (home != null) {
            return Paths.get(home);
        }
        try {
            final Path classes = Paths.get(MainApplication.class.getProtectionDomain().getCodeSource().getLocation().toURI());
            final Path parent = classes.getParent();
            return parent != null && parent.getParent() != null ? parent.getParent() : classes;
        } catch (URISyntaxException e) {
            throw new IllegalStateException(e);
        }
    }

    // --- ApplicationDescriptor and Application ---

    @Override
    @NotNull
    public String getName() {
        return "talvatra";
    }

    @Override
    @NotNull
    public Path getSettingsDirectory() {
        return context.getSettingsDirectory();
    }

    @Override
    @NotNull
    public Path getInstallationPath() {
        return context.getInstallationDirectory();
    }

    /**
     * Writes every settings store to disk.
     */
    @Override
    public void flush() {
        for (BaseCache store : openStores) {
            store.save();
        }
        // the stored passwords go to the passwords file with the settings that name them
        try {
            passphrases.beginBatch();
            passphrases.endBatch();
        } catch (IOException | java.security.GeneralSecurityException e) {
            LoggerFactory.getLogger("sc.password").error("Can't write the passwords file", e);
        }
    }

    @Override
    public void runOnExit(@NotNull Runnable runnable) {
        exitHooks.add(runnable);
    }

    @Override
    public void exit() {
        if (exited) {
            return;
        }
        exited = true;
        for (ComponentFrame frame : new ArrayList<>(frameRoot.getChildren())) {
            frame.close();
        }
        for (Runnable hook : exitHooks) {
            hook.run();
        }
        flush();
    }

    // --- what the launcher uses ---

    /**
     * The global preferences.
     */
    @NotNull
    public Toolbar getPreferences() {
        return preferences;
    }

    @Override
    @NotNull
    public LicenseCheck getLicenseManager() {
        return licenseManager;
    }

    @Override
    @NotNull
    public Executor getBackgroundExecutor() {
        return AppExecutors.DEFAULT;
    }

    /**
     * True until the last window was closed or {@link #exit()} ran; closing the last window ends
     * the program as exit() does.
     */
    public boolean isRunning() {
        if (!exited && frameRoot.getChildren().isEmpty()) {
            exit();
        }
        return !exited;
    }

    /**
     * Builds the services the windows share, starts the command server through which a second
     * start reaches this program, and opens the project window (for the path's project, if given).
     */
    public void open(@Nullable Path rootPath) {
        if (repositoryContext == null) {
            startServices();
            removeObsoleteProjects();
        }
        openWindow(rootPath);
    }

    /**
     * At start, projects none of whose root directories exist any more are obsolete: removed at once
     * when the preference says so, else offered for removal before the window opens.
     */
    private void removeObsoleteProjects() {
        final java.util.Collection obsolete = projectsConfig.getUnavailableProjects();
        if (obsolete.isEmpty()) {
            return;
        }
        if (preferences.getStartupSettings().isRemoveObsoleteProjects()) {
            for (Object project : obsolete) {
                projectsConfig.removeProject((Project2) project);
            }
            return;
        }
        final ObsoleteProjectsDialog dialog = new ObsoleteProjectsDialog(obsolete, talvatra.ApplicationContext.getInstance().getDialogDisplayer());
        dialog.open(new BaseTask2() {
            @Override
            protected void run() {
                for (Object project : dialog.getRemovedProjects()) {
                    projectsConfig.removeProject((Project2) project);
                }
            }
        });
        while (!dialog.isDisposed()) {
            if (!org.eclipse.swt.widgets.Display.getCurrent().readAndDispatch()) {
                org.eclipse.swt.widgets.Display.getCurrent().sleep();
            }
        }
    }

    /**
     * Runs once the licence was read, since the About dialog and the update check keep its data.
     */
    private void startServices() {
        talvatra.SvnLogger.install();
        aboutDialog = new AboutDialogLauncher(licenseManager.getLicenseData(), context, registration);
        UpdateChecker.setDataDir(getSettingsDirectory());
        updateChecker = new UpdateChecker(licenseManager.getLicenseData(), this, BuildInfo.getInstance().getDate(), UpdateChecker.resolveUrl(null));
        final ActionContext2 dialogs = talvatra.ApplicationContext.getInstance().getDialogDisplayer();
        // The application-wide context belongs to no window: its authentication provider has no
        // repository root, and its frame context's view is the project window opened last.
        final AuthProvider authProvider = new ContextAdapter(this, services, null);
        final ProjectManager projects = new ProjectManager(new FrameContext(frameRoot, this::getLastView, projectsConfig, projectDefaults, authProvider), keymap.getKeymap()::getName);
        repositoryContext = new RepositoryContext2(this, serverSettings, this, this, preferences, uiState, layouts, logCache, repositories,
                new ServiceLocator(keymap.getKeymap()), accelerators, projects, settingsChanges, new ProjectFinder(projectsConfig, projectDefaults), tools,
                new ViewFactory(this), mergeTracking, historySources, licenseManager, offlineMode, getBackgroundExecutor(), authProvider,
                TunnelAgentFactory.DEFAULT, browserServices);
        final RepositoryContext2 context2 = repositoryContext;
        repositoryServices = new RepositoryServices(context2, () -> OutputWindow.buildCommandState(context2.getLocation(), null, context2, dialogs), context2,
                authProvider, logCache, uiState, context2, offlineMode, getBackgroundExecutor());
        settingsSource = new PreferencesContext(getBackgroundExecutor(), context2, settingsChanges);
        transactionFrames = new TransactionFrames(logCache, context2, offlineMode, getBackgroundExecutor());
        // The full edition offers the transactions window, with its notifier in the system tray.
        if (edition.isAvailable()) {
            transactionWindow = new talvatra.FrameController(new TransactionFrameServices(),
                    org.eclipse.swt.widgets.Display.getCurrent().getSystemTray() != null ? new talvatra.TrayHost() { } : null, transactionFrames);
        }
        startCommandServer();
    }

    /**
     * The standalone transactions window's controller; null where the edition does not offer it.
     */
    @Nullable
    public talvatra.FrameController getTransactionWindow() {
        return transactionWindow;
    }

    /**
     * The project window opened last among those still open; null while none is.
     */
    @Nullable
    ProjectView getLastView() {
        ProjectView last = null;
        for (ComponentFrame frame : frameRoot.getChildren()) {
            if (frame instanceof ProjectView view) {
                last = view;
            }
        }
        return last;
    }

    /**
     * Listens for the commands of later starts; without the socket (another program holds it)
     * the server thread ends at once.
     */
    private void startCommandServer() {
        ServerSocket socket;
        try {
            socket = CommandServer.startServer(context);
        } catch (IOException e) {
            LoggerFactory.getLogger("talvatra.server").error("The command server could not be started: " + e.getMessage(), e);
            socket = null;
        }
        final CommandServer server = new CommandServer(repositoryContext, new RequestDispatcher(), fileMonitor, socket);
        server.registerHandlers();
        server.setDaemon(true);
        server.start();
        runOnExit(() -> CommandServer.stopServer(context));
    }

    /**
     * Opens a new project window; the window action of every window's menu runs this.
     */
    @NotNull
    public RootPathListener getActionContext() {
        return this;
    }

    /**
     * Opens a project window for the path a second start or the window action asks for.
     */
    @Override
    public void onRootPathChanged(@Nullable Path rootPath) {
        openWindow(rootPath);
    }

    /**
     * Opens a project window: for the project holding the path (a new one when none does), or
     * without a path for the recently used project, else the first, else an empty one.
     */
    private void openWindow(@Nullable Path rootPath) {
        final Project2 project = findProject(new ProjectFinder(projectsConfig, projectDefaults), rootPath);
        projectsConfig.setRecentProject(project);
        // The projects are kept on disk at once, not only at exit.
        projectsConfig.save();
        openWindow(project);
    }

    /**
     * Opens a project window for the project as it is; one that is none of the projects (Don't
     * manage as project) is neither added to them nor kept as the recent one.
     */
    public void openWindow(@NotNull Project2 project) {
        // The window's dialogs go over the window, which exists once the view below is built.
        final talvatra.FrameState dialogs = new talvatra.FrameState();
        final ProjectContext projectContext = repositoryContext.createSession(project.getSettings());
        final RepositoryContext repository = browserServices.createContext(repositoryContext, dialogs);
        final StatusWidget status = new StatusWidget(offlineMode);
        final ViewModeProvider viewMode = new ViewModeProvider();
        final ComponentRegistry actions = new ComponentRegistryImpl();
        final MessageEditorFactory messageEditors = DefaultMessageEditorFactory.create(projectContext, new RevisionProvider(this, preferences));
        final RelocateHistoryProvider relocateHistory = () -> new RelocateHistory(project.getStore().getChild("relocateHistory"));
        final ExtensionRegistry extensions = new ExtensionRegistry();
        final RelativePathTreeBuilder projectState = new RelativePathTreeBuilder();
        // The tree shows the project's nodes below the root node of the project root, named by their
        // labels; the table the files of the selected nodes (and of the nodes below them where the
        // view is recursive), named by their names.
        final NameProvider2 names = item -> item instanceof FileNode file ? file.getName() : item instanceof Selectable2 node ? String.valueOf(node.getLabel()) : String.valueOf(item);
        final ItemTable itemTable = new ItemTable(names, (node, displayed, all) -> collectFiles(node, displayed, all, project.getFileFilter()),
                new TreeStructure(names, node -> node instanceof Selectable selectable ? selectable.getChildren() : Collections.emptyList()), names, null);
        final ChangesViewModel mainTree = new ChangesViewModel(itemTable, status, viewMode);
        // The working copy model opens its working copies with the window's refresh manager, which
        // exists once the window below is built.
        final AtomicReference<ProjectView> window = new AtomicReference<>();
        final RepositoryRoot root = new ProjectRoot(project, repositoryContext.getLayoutStore(), edition, projectContext,
                new ActivityTracker(status), () -> window.get().refreshState, new ProjectEventListener() {
                    // The tree and the window's transactions hear of the root's changes.
                    @Override
                    public void onChanged(@NotNull RepositoryRoot changed) {
                        mainTree.onChanged(changed);
                        window.get().getTransactions().onChanged(changed);
                    }

                    @Override
                    public void onChangedWith(@NotNull RepositoryRoot changed, @NotNull talvatra.ResolveStep step) {
                        mainTree.onChangedWith(changed, step);
                        window.get().getTransactions().onChangedWith(changed, step);
                    }
                }, itemTable, fileMonitor);
        // The parts below have no implementation yet: the property editor target and the dialog
        // factory of the actions (which no action reads).
        final PropertyContext propertyContext = null;
        final DialogFactory dialogFactory = null;
        final WindowHost host = new WindowHost(repositoryContext, project.getSettings(), dialogs, edition, mainTree, root, projectContext);
        final ActionContext commandContext = new StatusBarContext(status);
        final RepositoryBrowserModel browserModel = RepositoryBrowserModel.create(new WindowSelectionHandler(host.getTaskExecutor(), mainTree::refresh), repository, dialogs);
        final RepositoryBrowser browser = browserModel.getSession();
        final ToolbarSupport toolbarSupport = new WindowToolbar(window::get);
        // A revision range, such as the one a merge brought in, is shown in a log dialog of the
        // window's log session, which the window's transactions hold.
        final Selection2 revisionRanges = (range, files, settings, errors) -> LogDialog.open(range, Collections.emptyList(), null,
                window.get().getTransactionHost().getWorkingCopy(), false, null, uiState);
        final NotificationSink refreshNotifications = new NotificationSinkImpl(notifications, notifications.getNotification("refresh"));
        final talvatra.NotificationList transactionNotices = notifications.getNotification("transactions");
        final AuthProvider authProvider = new ContextAdapter(this, services, root);
        projectContext.setRepositoryRoot(root);
        final ProjectView view = new ProjectView(this, frameRoot, projectsConfig, projectDefaults, authProvider, new ViewFactory(this), commandContext,
                project, projectContext, host, repository, mainTree, projectState, viewMode, actions,
                browserModel, new TreeRefresher(itemTable, browser, viewMode, edition),
                CompositeFrame.createFactory(this), messageEditors, extensions, repositoryServices, propertyContext, browserServices, relocateHistory,
                revisionRanges, host.getOutput(), new FileRevealerImpl(), transactionsFrameState,
                tree -> new RefreshManager(tree, preferences.getActionSettings().getRefreshSettings(), preferences.getDebugSettings(), host, repositoryContext,
                        projectDefaults, talvatra.ApplicationContext::runLater, getBackgroundExecutor(), offlineMode, refreshNotifications),
                tree -> new ProjectTransactions(tree, projectContext, this, preferences.getTransactionSettings(), new IgnoredPaths(project.getStore()), repository,
                        notifications, transactionFrames, mergeTracking, layouts, authProvider, preferences.getDebugSettings(), new SessionSettings() {
                        }, host, messageEditors, host.getTaskExecutor(), transactionNotices, preferences));
        window.set(view);
        dialogs.setDisplayer(view);
        view.open();
        // Once the window's shell exists its dialogs go over the deepest modal dialog open on it.
        dialogs.setDisplayer(new talvatra.DialogDisplayerRegistry().displayerFor(view.getShell()));
        // The notification bars (the background checks' notices and the transactions' notices of new
        // externals) and the status bar, with its offline toggle, go below the window's contents.
        for (talvatra.NotificationList list : List.of(refreshNotifications.getList(), transactionNotices)) {
            talvatra.NotificationBar.create(list, notifications, view.getShell()).setLayoutData(new org.eclipse.swt.layout.GridData(SWT.FILL, SWT.CENTER, true, false));
        }
        status.createControl(view.getShell()).setLayoutData(new org.eclipse.swt.layout.GridData(SWT.FILL, SWT.CENTER, true, false));
        view.getShell().layout();
        // The window's refresh manager runs now (ProjectView.onLoad starts it): the working copies
        // are opened in the background, the change sets restored and the first scan scheduled. The
        // whole project is opened, without a scope whose node a listener would select afterwards,
        // so the change registry and tree controller that listener needs are not given.
        host.getCommandQueue().add(new StatusUpdater(host.createSvnEnvironment(), root::refresh, view.refreshState, preferences, project, view, root,
                (fileFilter, changeSets) -> talvatra.ApplicationContext.runLater(mainTree::projectSettingsChanged), null,
                repositoryContext.getLayoutStore(), projectsConfig, view.getTransactions(), host, null, null, refreshNotifications));

        final ActionMenuController menus = new ActionMenuController(keymap, uiConfig, null, tools, view);
        final SettingsContext settingsContext = new SettingsContext() {
            @Override
            @NotNull
            public ViewSettings getSettings() {
                return project.getFileFilter();
            }

            @Override
            @NotNull
            public ShortcutKeymap getPreferences() {
                return keymap;
            }
        };
        new ServiceRegistry(view, PlaceholderAction::new, new HistorySupport() {
        }, new BranchSupport() {
        }, mainTree, actions, this, new MenuSupport(menus.getActions(), itemTable, menus.createDirectoryContributor()), toolbarSupport, settingsContext,
                () -> unavailableService, dialogFactory, new FixedLayout(), RepoPathComparator2.INSTANCE);
        // The transactions view's toolbar offers the window's transactions actions and the layouts
        // (grouped by day, week, month, year or message) of its tree.
        view.getTransactions().collectSnapshot();
        view.getTransactions().buildDialog(actions::getComponent);
        // The toolbar, the popups and the menu bar offer the window's actions under their registered
        // ids, named as the main menu names them.
        final MainMenu mainMenu = repositoryContext.getFileSystem().getActionMenus();
        for (Object component : actions.getComponents()) {
            final AbstractProgressTask action = (AbstractProgressTask) component;
            menus.getActions().register(action.getActionId(), action, mainMenu.getLabels());
        }
        menus.setMenuBuilder(view.toolbarHolder);
        menus.attach();
        // A right click opens the directory popup in the tree and the file popup in the table.
        itemTable.setDirectoryMenu(menus.createContextMenu(itemTable));
        view.getTableWrapper().setContextMenuProvider(menus.createDirectoryContextMenu());
        // A closed window's toolbar leaves the set that a change of the toolbar settings refills.
        view.getShell().addListener(SWT.Dispose, event -> menus.detach());
        final HandlerRegistry handlers = new HandlerRegistry();
        view.registerHandlers(handlers);
        // The Tools menu lists the configured external tools, then Configure Tools.
        handlers.register("tools", menu -> {
            for (Object tool : tools.getTools()) {
                ((MenuBuilder2) menu).addItem(view.createToolEntry((ExternalTool) tool).getAction());
            }
            ((MenuBuilder2) menu).addSeparator();
            ((MenuBuilder2) menu).addItem(menus.getActions().get(ActionIds.CONFIGURE_TOOLS));
        });
        final Runnable menuBar = () -> mainMenu.getMenus().install(menus.getActions(), handlers, view.getShell());
        menuBar.run();
        menuBarBuilders.add(menuBar);
        view.getShell().addListener(SWT.Dispose, event -> menuBarBuilders.remove(menuBar));
        // The title follows the project's name, which Manage Projects > Rename changes.
        final talvatra.ProjectsListener titleListener = new talvatra.ProjectsListener() {
            @Override
            public void onProjectsChanged() {
            }

            @Override
            public void onProjectChanged(@NotNull Project2 changed) {
                if (changed == project) {
                    view.setTitle(project.getDisplayName());
                }
            }
        };
        projectsConfig.addListener(titleListener);
        view.getShell().addListener(SWT.Dispose, event -> projectsConfig.removeListener(titleListener));
    }

    /**
     * Adds the files of the project node to the rows of the files table, and where the view is
     * recursive those of the nodes below it; the view's filter decides which rows show.
     */
    @Nullable
    private static Void collectFiles(@Nullable Object node, @NotNull List displayed, @NotNull List all, @NotNull ViewSettings filter) {
        if (node instanceof Selectable selectable) {
            for (Object file : selectable.getExtraChildren()) {
                all.add(file);
                if (isShown(file, filter)) {
                    displayed.add(file);
                }
            }
            if (filter.isRecursive()) {
                for (Object child : selectable.getChildren()) {
                    collectFiles(child, displayed, all, filter);
                }
            }
        }
        return null;
    }

    /**
     * Unversioned, ignored and unchanged files show only where the view's filter shows them; an
     * unchanged file the repository changed shows with the remote changes.
     */
    private static boolean isShown(@Nullable Object file, @NotNull ViewSettings filter) {
        if (!(file instanceof FileNode2 node)) {
            return true;
        }
        return switch (node.getChangeKind()) {
            case UNVERSIONED -> filter.isUnversionedFiles();
            case IGNORED -> filter.isIgnoredFiles();
            case NORMAL -> filter.isUnchangedFiles() || filter.isRemoteChanged() && node.getState() != null && node.getState() != StateValue.UNCHANGED;
            default -> true;
        };
    }

    @NotNull
    private Project2 findProject(@NotNull ProjectFinder finder, @Nullable Path rootPath) {
        if (rootPath != null) {
            final Project2 project = finder.findProject(rootPath);
            // A new project takes its directory's name and joins the projects.
            return project != null ? project : finder.createNamedProject(String.valueOf(rootPath.toAbsolutePath().normalize().getFileName()), rootPath,
                    new ProjectTree(projectsConfig).getSortedGroup());
        }
        // The start mode decides whether the last project opens; no welcome dialog exists, so that
        // mode opens it too.
        if (preferences.getStartupSettings().getStartupMode() != StartupMode.DO_NOTHING) {
            final Project2 recent = projectsConfig.getRecentProject();
            if (recent != null) {
                return recent;
            }
            final List projects = projectsConfig.getProjects();
            if (!projects.isEmpty()) {
                return (Project2) projects.get(0);
            }
        }
        // Before any project exists the window opens on an empty one; Project > Open Working Copy
        // adds its roots.
        final Project2 empty = new Project2(Environment.getSettingsStore());
        empty.update(new PathList(Collections.emptyList()), projectDefaults.getSettings(), projectsConfig.getViewSettings());
        return empty;
    }

    // --- AppContext ---

    @Override
    public void beginCommand() {
        runningCommands.incrementAndGet();
    }

    @Override
    public void endCommand() {
        runningCommands.decrementAndGet();
    }

    @Override
    @NotNull
    public CommandRunner2 createCommandRunner(@NotNull ProjectView projectView, @NotNull Executor guiExecutor) {
        return projectView.getHost();
    }

    @Override
    @NotNull
    public ExternalToolLauncher createToolLauncher(@NotNull ProjectModel projectModel, @NotNull FileTypeRegistry fileTypes) {
        return toolLauncher;
    }

    @Override
    @NotNull
    public RepositoryServices getRepositoryServices() {
        return repositoryServices;
    }

    @Override
    @NotNull
    public NotificationCenter getNotificationCenter() {
        return notificationCenter;
    }

    @Override
    @NotNull
    public FileOpener getFileOpener() {
        return fileOpener;
    }

    @Override
    @NotNull
    public ToolRegistry getToolConfiguration() {
        return tools;
    }

    @Override
    @NotNull
    public ConnectionSettings getConnectionSettings() {
        return connectionSettings;
    }

    @Override
    @NotNull
    public HelpActions getHelpActions() {
        return this;
    }

    @Override
    public AbstractProgressTask createHelpContentsAction() {
        final AbstractProgressTask action = new OpenDocumentationAction(talvatra.ApplicationContext.getInstance().getDialogDisplayer());
        action.setName(HelpActionTexts.label());
        action.setDescription(HelpActionTexts.tooltip());
        return action;
    }

    /**
     * The program has no tips to show.
     */
    @Override
    public AbstractProgressTask createTipOfTheDayAction() {
        return new PlaceholderAction();
    }

    /**
     * Writes a mail to the support address.
     */
    @Override
    public AbstractProgressTask createContactSupportAction() {
        final AbstractProgressTask action = new SettingsAction(getBackgroundExecutor(), talvatra.ApplicationContext.getInstance().getDialogDisplayer());
        action.setName(SettingsAction.getSupportLabel());
        return action;
    }

    @Override
    @NotNull
    public MessageHistory getMessageHistory() {
        return messageHistory;
    }

    @Override
    @NotNull
    public UiSettings getUiSettings() {
        return serverSettings.getDefaultProjectSettings().getUiSettings();
    }

    @Override
    @NotNull
    public ProgressHandler getProgressService() {
        return progressHandler;
    }

    @Override
    @NotNull
    public FileLogConfig getLogSupport() {
        return logConfig;
    }

    @Override
    @NotNull
    public UpdateChecker getUpdateChecker() {
        return updateChecker;
    }

    @Override
    @NotNull
    public SettingAction getPassphrases() {
        return new PassphraseProvider(preferences.getProxyPassword(), talvatra.ApplicationContext.getInstance().getDialogDisplayer());
    }

    @Override
    @NotNull
    public LicenseController getRegistration() {
        return registration;
    }

    @Override
    @NotNull
    public Configuration getConfiguration() {
        return () -> this::getSettingsDirectory;
    }

    /**
     * Asks before ending while commands run; starts the program again with the same command once
     * this one has ended.
     */
    @Override
    public boolean restart() {
        if (runningCommands.get() > 0) {
            return false;
        }
        final ProcessHandle.Info info = ProcessHandle.current().info();
        if (info.command().isEmpty()) {
            return false;
        }
        final List<String> command = new ArrayList<>();
        command.add(info.command().get());
        info.arguments().ifPresent(arguments -> command.addAll(List.of(arguments)));
        runOnExit(() -> {
            try {
                new ProcessBuilder(command).inheritIO().start();
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        });
        exit();
        return true;
    }

    @Override
    public boolean isRestartSupported() {
        return ProcessHandle.current().info().command().isPresent();
    }

    @Override
    @NotNull
    public Runnable getRestartAction() {
        return this::restart;
    }

    @Override
    @NotNull
    public AbstractProgressTask createExitAction(@NotNull ComponentFrame frame) {
        return new ExitAction(this);
    }

    @Override
    @NotNull
    public AbstractProgressTask createAboutAction(@NotNull ComponentFrame frame) {
        final AbstractProgressTask action = new RunnableAction2(() -> aboutDialog.show(frame));
        action.setName("About TalvaTra");
        return action;
    }

    // --- Settings of the update check ---

    @Override
    @NotNull
    public RevisionInfo2 getRevisionInfo() {
        return BuildInfo.getInstance();
    }

    @Override
    @NotNull
    public String getUserAgent() {
        return Product.getName() + "/" + BuildInfo.getInstance().getBuildTag();
    }

    @Override
    @NotNull
    public Executor getExecutor() {
        return getBackgroundExecutor();
    }

    @Override
    @NotNull
    public Path getCache() {
        return getSettingsDirectory();
    }

    @Override
    @NotNull
    public Edition getEdition() {
        return edition;
    }

    @Override
    @NotNull
    public UpdateState getUpdateState() {
        return preferences.getUpdateSettings();
    }

    /**
     * The program has no code review server; the review actions get this and stay disabled.
     */
    @Override
    @NotNull
    public Object getServerConnector() {
        return unavailableService;
    }

    @Override
    @NotNull
    public Object getReviewStore() {
        return unavailableService;
    }

    @Override
    @NotNull
    public Object getDownloadService() {
        return unavailableService;
    }

    /**
     * The services a repository browser window and its actions take from the program, e.g. after
     * a property edit.
     */
    @NotNull
    public ReloadTarget getReloadTarget() {
        return browserServices;
    }

    /**
     * A project window has one fixed layout (directories beside files), so the layout actions
     * stay disabled.
     */
    private static final class FixedLayout implements LayoutActionFactory {
        @Override
        @NotNull
        public AbstractProgressTask createLayoutAction(@NotNull String layoutName) {
            return new PlaceholderAction();
        }

        @Override
        @NotNull
        public AbstractProgressTask createResetLayoutAction() {
            return new PlaceholderAction();
        }

        @Override
        @NotNull
        public AbstractProgressTask createSaveLayoutAction() {
            return new PlaceholderAction();
        }

        @Override
        @NotNull
        public AbstractProgressTask createToggleViewAction(@NotNull String viewName) {
            return new PlaceholderAction();
        }
    }

    /**
     * The program's settings and services that the preferences dialog uses, the same for the
     * repository browser and the transactions window.
     */
    private abstract class ProgramServices implements talvatra.PreferencesServices {
        @Override
        public Toolbar getPreferencesStore() {
            return preferences;
        }

        @Override
        public ShortcutKeymap getPanelOptions() {
            return keymap;
        }

        @Override
        public UiConfig getBackgroundTasks() {
            return uiConfig;
        }

        /**
         * After the preferences dialog: the windows' toolbars take the saved layout again, their
         * menu bars the configured tools, and the settings are written to disk.
         */
        @Override
        public void reloadStatus() {
            ActionMenuController.refreshAll();
            menuBarBuilders.forEach(Runnable::run);
            flush();
        }

        @Override
        public SettingsChangeRegistry getSettingsRegistry() {
            return settingsChanges;
        }

        @Override
        public ProjectDefaults getUpdateChecker() {
            return projectDefaults;
        }

        @Override
        public ServerSettings getRootPaths() {
            return serverSettings;
        }

        @Override
        public ToolRegistry getProjectSettings() {
            return tools;
        }

        @Override
        public Edition getGlobalSettings() {
            return edition;
        }

        @Override
        @NotNull
        public ServiceLocator getConfiguration() {
            return repositoryContext.getFileSystem();
        }

        @Override
        public Executor getExecutor() {
            return getBackgroundExecutor();
        }

        @Override
        public SettingsSource getSettingsSource() {
            return settingsSource;
        }

        @Override
        public RepositoryConfiguration getCacheOptions() {
            return repositories;
        }

        @Override
        public PasswordStoreHandle getDriveInfo() {
            return passphrases;
        }

        /**
         * Writes every settings store to disk.
         */
        @Override
        public void saveAll() {
            flush();
        }

        @Override
        public ProxySettings getProxySettings() {
            return new ProxySettings(getSettingsDirectory().resolve(getName() + ".properties"));
        }
    }

    /**
     * The program's services as the repository browser names them.
     */
    private final class BrowserServices extends ProgramServices implements ReloadTarget {
        @Override
        public OfflineMode getOfflineMode() {
            return offlineMode;
        }

        @Override
        public AuthnPrompts createPrompts(AuthnSettings connectionInfo, @Nullable ActionContext2 context) {
            return repositoryContext.createPrompts(connectionInfo, context);
        }

        @Override
        public RepositoryContext createContext(LayoutProvider repositoryInfo, ActionContext2 options) {
            return new RepositoryContext(this, this, repositoryInfo, new ProjectFinder(projectsConfig, projectDefaults), projectDefaults, logCache,
                    repositoryContext.getSubversionClient(), preferences, uiState, edition, repositoryContext.getWindowOwner(), offlineMode, getBackgroundExecutor(), keymap);
        }

        @Override
        public RepositoryConfiguration getModel() {
            return repositories;
        }

        @Override
        public NotificationManager getSettingsStore() {
            return notifications;
        }

        @Override
        public UiStateConfig getSvnOptions() {
            return uiState;
        }

        @Override
        public AuthProvider getWindowHost() {
            return repositoryContext.getWindowOwner();
        }

        @Override
        public Application getRepositoryModel() {
            return MainApplication.this;
        }

        @Override
        public NodeIndex getRepositoryInfo() {
            return layouts;
        }

        @Override
        public ContextHolder getConfiguration2() {
            return repositoryContext.getCacheDirectory();
        }

        @Override
        public LogCacheStore2 getPreferences() {
            return logCache;
        }

        @Override
        public LicenseStore getActionsFactory() {
            return licenseManager;
        }

        /**
         * The preferences dialog needs a project window's services, so the browser's preferences
         * action stays disabled.
         */
        @Override
        public AbstractProgressTask createEditorState(ActionContext2 context) {
            return new PlaceholderAction();
        }

        @Override
        public AbstractProgressTask createViewState(ActionContext2 context) {
            final AbstractProgressTask action = new RunnableAction2(() -> aboutDialog.show(context));
            action.setName("About TalvaTra");
            return action;
        }

        @Override
        public LicenseController getNotifier() {
            return registration;
        }

        @Override
        public AboutDialogLauncher getTreeSource() {
            return aboutDialog;
        }

        @Override
        public ProjectManager getLocalState() {
            return repositoryContext.getStateStore();
        }

        @Override
        public ApplicationContext resolveProjectSettings() {
            return context;
        }

        /**
         * No project, so no dictionary: the editors are not spell checked.
         */
        @Override
        public MessageEditorFactory getEditorFactory() {
            return DefaultMessageEditorFactory.create(() -> null, new RevisionProvider(MainApplication.this, preferences));
        }

        /**
         * The GUI tells no shell listener of changed directories (as WindowHost does).
         */
        @Override
        @Nullable
        public ShellNotifier findNode() {
            return null;
        }
    }

    /**
     * The program's services as the transactions window names them; the preferences, credentials
     * and repository contexts are those of the repository browser.
     */
    private final class TransactionFrameServices extends ProgramServices implements talvatra.FrameServices {
        @Override
        public OfflineMode getOfflineMode() {
            return offlineMode;
        }

        @Override
        public AuthnPrompts createPrompts(AuthnSettings connectionInfo, @Nullable ActionContext2 context) {
            return browserServices.createPrompts(connectionInfo, context);
        }

        @Override
        public RepositoryContext createContext(LayoutProvider repositoryInfo, ActionContext2 options) {
            return browserServices.createContext(repositoryInfo, options);
        }

        @Override
        public UiStateConfig getRepositoryState() {
            return uiState;
        }

        @Override
        public LogCacheStore2 getOptions() {
            return logCache;
        }

        @Override
        public MergeTrackingStore getRevisionCache() {
            return mergeTracking;
        }

        @Override
        public TransactionsFrameState getFrameConfig() {
            return transactionsFrameState;
        }

        @Override
        public ContextHolder getWindowHost() {
            return repositoryContext.getCacheDirectory();
        }

        @Override
        public Application getExecutor2() {
            return MainApplication.this;
        }

        @Override
        public NodeIndex getRevisionStore() {
            return layouts;
        }

        @Override
        public LicenseStore getLicenseStore() {
            return licenseManager;
        }

        @Override
        public LicenseController getLicenseController() {
            return registration;
        }

        /**
         * The window's preferences action, disabled as the repository browser's.
         */
        @Override
        public AbstractProgressTask createFrameTask(ActionContext2 actionContext) {
            return browserServices.createEditorState(actionContext);
        }

        @Override
        public AboutDialogLauncher getAboutDialogLauncher() {
            return aboutDialog;
        }

        @Override
        public MessageEditorFactory getMessageEditorFactory() {
            return browserServices.getEditorFactory();
        }

        @Override
        public AuthProvider getAuthProvider() {
            return repositoryContext.getWindowOwner();
        }

        @Override
        public NotificationManager getPreferences() {
            return notifications;
        }
    }
}
