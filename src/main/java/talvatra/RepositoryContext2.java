/*
 * Gathers the services of a repository browser window into one object and hands them out through
 * the interfaces it implements and its getters. Most methods return a stored object or delegate to
 * appServices, operations, cacheDirectory or sessionManager. The constructor stores every argument
 * and derives location from the repository's default project settings. Only then does it build the
 * output window factory, whose session comes from createSession and whose layout comes from
 * operations. The objects it hands out are shared, not created per call, except where a method
 * builds something new, such as createSession, createOperation and the log message formatter.
 */
package talvatra;

import com.miratra.sc.application.Application;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executor;

import org.eclipse.swt.graphics.Font;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class RepositoryContext2 implements CheckoutSettingsHolder, CredentialsProvider, LayoutProvider, NodeProvider, LogMessageFormatterSupplier, SettingsServices, ClientInfo
{
	private final AppContext context;
	private final ServerSettings repository;
	private final ProjectSettings location;
	private final Toolbar appServices;
	private final AcceleratorConfig accelerators;
	private final com.miratra.talvatra.ServiceLocator fileSystem;

	private final com.miratra.talvatra.ContextHolder cacheDirectory;
	private final OfflineMode stateHolder;

	private final AuthProvider windowOwner;

	/**
	 * Built last in the constructor; every output window query goes through it.
	 */
	private final OutputWindowFactory popupProvider;

	/**
	 * The commands running in the output window, by progress, kept across its windows; the Stop
	 * of every project window cancels through it.
	 */
	private final Map activeProcesses = new HashMap();
	/**
	 * Busy while the output window runs commands; the project windows' Stop re-reads its state on
	 * each change.
	 */
	private final AbstractContext outputProcessing = new AbstractContext() { };

	private final Executor executor;

	private final ToolLookup mainFrame;

	private final UiStateConfig processFactory;
	private final ProjectFinder tableModel;
	private final MergeTrackingStore filterModel;
	private final LicenseCheck sessionManager;
	private final NodeIndex settings;
	private final LogCacheStore2 viewModel;
	private final RepositoryConfiguration dialogs;
	private final ReloadTarget operations;
	private final ProjectManager stateStore;
	private final SettingsChangeRegistry changeList;
	private final Application workingCopy;
	private final RootPathListener syncRunner;
	private final HistorySourceRegistry logFetcher;
	private final TunnelAgentFactory owner;

	@Override
	@NotNull
	public LogMessageFormatter supplyLogMessageFormatter()
	{
		// A new formatter is made on each call.
		return new SingleLineLogMessageFormatter();
	}

	@Override
	@Nullable
	public SvnUrl findLayout(SvnUrl brand)
	{
		// No layout is found for any URL; every call gives null.
		return null;
	}

	@Override
	public NodeIndex getLayoutStore()
	{
		return settings;
	}

	@Override
	public TagBrowserSettings findNode()
	{
		// Read from the default project settings fixed at construction.
		return location.getTagBrowserSettings();
	}

	@Override
	public CheckoutSettings getCheckoutSettings()
	{
		return appServices.getCheckoutSettings();
	}

	@Override
	public EnabledCheck getEnabledCheck()
	{
		return appServices.getUiSettings();
	}

	@Override
	public AuthnPrompts createPrompts(AuthnSettings uri, @Nullable ActionContext2 actionContext2)
	{
		// Prompts combine the repository configuration, the optional action context and the prompt
		// factory passed in as authPromptFactory.
		return RepositoryAuthnCallback.create(dialogs, uri, actionContext2, owner);
	}

	@Override
	public OfflineMode getOfflineMode()
	{
		return stateHolder;
	}

	@Override
	@NotNull
	public PreferenceSettings getPreferences()
	{
		// appServices also answers getDisplayContext and getDisplaySettings.
		return appServices;
	}

	/**
	 * The editor font of the preferences, else a copy of the display's system font.
	 */
	@Override
	@NotNull
	public FontSpec getFonts()
	{
		final FontSpec font = appServices.getTextComponentSettings().getEditorFont();
		// The fallback lambda builds a new Font from the system font data each time it is applied
		// to a display, so whoever receives each Font has to dispose it, as SWT requires.
		return font != null ? font : display -> new Font( display, display.getSystemFont().getFontData() );
	}

	/**
	 * The font commit messages are edited in: the preferences' editor font, else the system font,
	 * as getFonts gives it.
	 */
	@Override
	@NotNull
	public FontSpec getEditorFont()
	{
		return getFonts();
	}

	/**
	 * This context reads no working copy, so it knows no working copy format to report.
	 */
	@Override
	public FormatInfo getFormatInfo()
	{
		throw new UnsupportedOperationException( "The repository context reads no working copy format" );
	}

	@Override
	@NotNull
	public DisplayContext getDisplayContext()
	{
		return appServices;
	}

	@Override
	@NotNull
	public DisplayContext getDisplaySettings()
	{
		return appServices;
	}

	@Override
	@NotNull
	public RepositoryConfiguration getRepositoryConfig()
	{
		return dialogs;
	}

	public AuthProvider getWindowOwner()
	{
		return windowOwner;
	}

	public AppContext getContext()
	{
		return context;
	}

	public ServerSettings getRepository()
	{
		return repository;
	}

	public Application getWorkingCopy()
	{
		return workingCopy;
	}

	public Toolbar getAppServices()
	{
		return appServices;
	}

	public UiStateConfig getProcessFactory()
	{
		return processFactory;
	}

	public LogCacheStore2 getViewModel()
	{
		return viewModel;
	}

	public AcceleratorConfig getEventDispatcher()
	{
		return accelerators;
	}

	/**
	 * Read from operations on each call.
	 */
	public ShortcutKeymap getSessionState()
	{
		return operations.getPanelOptions();
	}

	public ProjectSettings getLocation()
	{
		return location;
	}

	public ProjectManager getStateStore()
	{
		return stateStore;
	}

	public SettingsChangeRegistry getChangeList()
	{
		return changeList;
	}

	public ProjectFinder getTableModel()
	{
		return tableModel;
	}

	@NotNull
	public com.miratra.talvatra.ContextHolder getCacheDirectory()
	{
		return cacheDirectory;
	}

	public MergeTrackingStore getFilterModel()
	{
		return filterModel;
	}

	public HistorySourceRegistry getLogFetcher()
	{
		return logFetcher;
	}

	public Executor getExecutor()
	{
		return executor;
	}

	/**
	 * License data is read from the license check on each call, not cached.
	 */
	public LicenseData getAuthenticator()
	{
		return sessionManager.getLicenseData();
	}

	/**
	 * The store the license is read from.
	 */
	public LicenseStore getLicenseStore()
	{
		return sessionManager;
	}

	/**
	 * Returns this same context, seen through the narrower interface.
	 */
	public NodeProvider asJobContext()
	{
		return this;
	}

	public CheckoutSettingsHolder asUiContext()
	{
		return this;
	}

	public OutputWindow getPopupContent()
	{
		// getOutputTree looks only at an open window, while this asks the factory for its output
		// window.
		return popupProvider.getOutputWindow();
	}

	/**
	 * The tree of the open output window, or null while it is closed.
	 */
	@Nullable
	public SelectableTree getOutputTree()
	{
		final OutputWindow window = popupProvider.getOpenWindow();
		return window != null ? window.getTree() : null;
	}

	public Map getActiveProcesses()
	{
		return activeProcesses;
	}

	public AbstractContext getOutputProcessing()
	{
		return outputProcessing;
	}

	/**
	 * Each call builds a new operation context from operations, for this context and the given
	 * action context.
	 */
	public RepositoryContext createOperation(ActionContext2 actionBarContext2)
	{
		return operations.createContext( this, actionBarContext2 );
	}

	public MessageEditorFactory getSubversionClient()
	{
		return operations.getEditorFactory();
	}

	public com.miratra.talvatra.ServiceLocator getFileSystem()
	{
		return fileSystem;
	}

	public void reloadState()
	{
		RepositoryBrowserWindow.openDeferredWindow( operations, true );
	}

	private ShellNotifier getDefaultLayout()
	{
		return operations.findNode();
	}

	public com.miratra.sc.application.ApplicationContext getApplicationContext()
	{
		return operations.resolveProjectSettings();
	}

	public void refreshRepository()
	{
		// Runs the application's "show transaction window" action, where the application has one.
		final AbstractProgressTask showTransactionWindow = cacheDirectory.getExtra();
		if( showTransactionWindow != null )
			showTransactionWindow.run();
	}

	public void flushWorkingCopy()
	{
		// The command server's "exit": the program saves its settings and ends.
		workingCopy.exit();
	}

	public void scheduleSync( final Path localPath )
	{
		// The assertion rejects calls off the UI thread; the listener call is handed to runLater
		// rather than made within this call.
		ApplicationContext.assertUiThread();
		ApplicationContext.runLater(() -> syncRunner.onRootPathChanged( localPath ));
	}

	public RepositoryContext2( AppContext context, ServerSettings repository, RootPathListener syncRunner, Application workingCopy, Toolbar appServices, UiStateConfig processFactory, NodeIndex settings, LogCacheStore2 viewModel, RepositoryConfiguration dialogs,
							   @NotNull com.miratra.talvatra.ServiceLocator fileSystem, AcceleratorConfig accelerators, ProjectManager stateStore, SettingsChangeRegistry changeList, ProjectFinder tableModel, ToolLookup mainFrame, com.miratra.talvatra.ContextHolder cacheDirectory, MergeTrackingStore filterModel,
							   HistorySourceRegistry logFetcher, LicenseCheck sessionManager, OfflineMode stateHolder, Executor executor, @NotNull AuthProvider windowOwner, @NotNull TunnelAgentFactory authPromptFactory, ReloadTarget operations )
	{
		this.context = context;
		this.repository = repository;
		this.workingCopy = workingCopy;
		this.syncRunner = syncRunner;
		this.appServices = appServices;
		this.processFactory = processFactory;
		this.settings = settings;
		this.viewModel = viewModel;
		this.dialogs = dialogs;
		this.fileSystem = fileSystem;
		this.logFetcher = logFetcher;
		this.sessionManager = sessionManager;
		this.stateHolder = stateHolder;
		this.owner = authPromptFactory;
		this.operations = operations;
		// Depends on repository alone and is passed to createSession, so it is set before
		// popupProvider.
		location = repository.getDefaultProjectSettings();
		this.stateStore = stateStore;
		this.changeList = changeList;
		this.tableModel = tableModel;
		this.mainFrame = mainFrame;
		this.cacheDirectory = cacheDirectory;
		this.filterModel = filterModel;
		this.accelerators = accelerators;
		this.executor = executor;
		this.windowOwner = windowOwner;

		// Built last because createSession and getDefaultLayout read the fields set above; this
		// object is also passed three times as the factory's collaborators.
		popupProvider = new OutputWindowFactory( createSession( location ), executor, this, this, this, CompositeFrame.createFactory( workingCopy ), getDefaultLayout() );
	}

	/**
	 * Wraps the given settings in a lambda and adds this context's shared services; the workspace
	 * and the operations' settings and panel options are read once, at this call.
	 */
	public ProjectContext createSession( ProjectSettings location )
	{
		return new ProjectContext( () -> location, appServices, processFactory, fileSystem, accelerators, stateStore.getWorkspace(), changeList, logFetcher,
				sessionManager, executor, windowOwner, mainFrame, operations.resolveProjectSettings(), operations.getPanelOptions(), this );
	}

}
