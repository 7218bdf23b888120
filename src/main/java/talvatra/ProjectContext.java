/*
 * Serves a project window as one environment object. It implements many settings and service
 * interfaces and answers each getter by delegating to the toolbar settings, the UI state config,
 * the repository context, the license check or the resolved project settings. Project settings are
 * asked of the supplier on every call and fall back to the defaults, so each getter reflects the
 * current project, not a value captured at construction. The commit, font and compare views come
 * from a CommitContext rebuilt on each call from these same parts. The only mutable state is the
 * window root set through setRepositoryRoot.
 */
package talvatra;

import java.nio.file.Path;
import java.util.concurrent.Executor;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Several of these interfaces ask for the same object under different names, so many methods below
 * only forward to another getter. Changing where one getter reads from changes every alias that
 * forwards to it.
 */
public final class ProjectContext implements Project, CheckoutSettingsHolder, CommitEnvironment, NodeProvider, TransactionEnvironment, ConflictSolverContext, ExportSettingsProvider, LogEnvironment, PropertyModelHolder, OpenFileContext, MergeOptionsProvider, UpdateEnvironment, UpdateMoreContext, MergeEnvironment, CompareEnvironment, PlatformServices {
  private final UiStateConfig uiStateConfig;
  private final com.miratra.talvatra.ServiceLocator serviceLocator;
  private final HistorySourceRegistry historySourceRegistry;
  private final LicenseCheck licenseCheck;
  private final ProjectSettingsSupplier settingsSupplier;
  private final SettingsChangeRegistry settingsChangeRegistry;
  private final Toolbar toolbar;
  private final AcceleratorConfig accelerators;
  private final ProjectDefaults defaults;
  private final SettingsSource taskRunner;
  private final AuthProvider authProvider;
  /**
   * Empty until the window hands its root on, and set back to empty by passing null;
   * getRepositoryRoot reads it.
   */
  @Nullable
  private RepositoryRoot windowRoot;
  private final ToolLookup toolLookup;
  private final com.miratra.sc.application.ApplicationContext applicationState;
  @NotNull
  private final ShortcutKeymap keymap;
  // The repository context that built this one: the repository factory and context holder.
  @NotNull
  private final RepositoryContext2 contextHolder;

  public ProjectContext(@NotNull final ProjectSettingsSupplier settingsSupplier, @NotNull final Toolbar toolbar, @NotNull final UiStateConfig uiStateConfig, @NotNull final com.miratra.talvatra.ServiceLocator serviceLocator, @NotNull final AcceleratorConfig accelerators, @NotNull final ProjectDefaults defaults, @NotNull final SettingsChangeRegistry settingsChangeRegistry, @NotNull final HistorySourceRegistry historySourceRegistry, @NotNull final LicenseCheck licenseCheck, @NotNull final Executor queue, @NotNull final AuthProvider authProvider, @NotNull final ToolLookup toolLookup, @NotNull final com.miratra.sc.application.ApplicationContext applicationState, @NotNull final ShortcutKeymap keymap, @NotNull final RepositoryContext2 contextHolder) {
    if (settingsSupplier == null) {
      throwNullError(0);
    }
    if (toolbar == null) {
      throwNullError(1);
    }
    if (uiStateConfig == null) {
      throwNullError(2);
    }
    if (serviceLocator == null) {
      throwNullError(3);
    }
    if (accelerators == null) {
      throwNullError(4);
    }
    if (defaults == null) {
      throwNullError(5);
    }
    if (settingsChangeRegistry == null) {
      throwNullError(6);
    }
    if (historySourceRegistry == null) {
      throwNullError(7);
    }
    if (licenseCheck == null) {
      throwNullError(8);
    }
    if (queue == null) {
      throwNullError(9);
    }
    if (authProvider == null) {
      throwNullError(10);
    }
    if (toolLookup == null) {
      throwNullError(11);
    }
    if (applicationState == null) {
      throwNullError(12);
    }
    if (keymap == null) {
      throwNullError(13);
    }
    this.uiStateConfig = uiStateConfig;
    this.serviceLocator = serviceLocator;
    this.historySourceRegistry = historySourceRegistry;
    this.licenseCheck = licenseCheck;
    this.settingsSupplier = settingsSupplier;
    this.settingsChangeRegistry = settingsChangeRegistry;
    this.toolbar = toolbar;
    this.accelerators = accelerators;
    this.defaults = defaults;
    this.authProvider = authProvider;
    this.toolLookup = toolLookup;
    this.applicationState = applicationState;
    this.keymap = keymap;
    this.contextHolder = contextHolder;
    // Built from the validated queue and the repository context, which serves the settings
    // groups.
    this.taskRunner = new PreferencesContext(queue, contextHolder, settingsChangeRegistry);
  }

  /**
   * Builds a fresh settings view for each call, so two calls can return options built from
   * different project settings if the supplier's answer changed in between.
   */
  @NotNull
  @Override
  public CommitOptions createCommitOptions() {
    final CommitEnvironment settings = this.createSettingsView();
    final CommitOptions commitOptions = settings.createCommitOptions();
    return commitOptions;
  }

  /**
   * Goes through the view's own Project to reach the tokenizer, so the tokenizer follows the
   * view's resolved settings.
   */
  @Override
  public MessageTokenizer getTokenizer() {
    final CommitEnvironment settings = this.createSettingsView();
    final Project project = settings.asProject();
    return project.getTokenizer();
  }

  @NotNull
  @Override
  public WorkingCopySettings getWorkingCopy3() {
    final CommitEnvironment settings = this.createSettingsView();
    final WorkingCopySettings workingCopySettings = settings.getWorkingCopy3();
    return workingCopySettings;
  }

  /**
   * Returns the same kind of object that createCommitOptions builds, typed as CommitContext2, from
   * its own fresh view.
   */
  @NotNull
  @Override
  public CommitContext2 getCommitContext() {
    final CommitEnvironment settings = this.createSettingsView();
    final CommitContext2 commitContext = settings.createCommitOptions();
    return commitContext;
  }

  /**
   * Reads the display settings of the resolved project's transaction settings.
   */
  @NotNull
  @Override
  public TransactionDisplayOptions getCredentialsStore() {
    final TransactionDisplayOptions transactionDisplayOptions = this.resolveProjectSettings().getTransactionSettings().getDisplaySettings();
    return transactionDisplayOptions;
  }

  @NotNull
  @Override
  public CheckoutSettings getCheckoutSettings() {
    // Comes from the toolbar settings, not from the resolved project settings, so it does not
    // change when the supplier's project does.
    final CheckoutSettings checkoutSettings = this.toolbar.getCheckoutSettings();
    return checkoutSettings;
  }

  @NotNull
  @Override
  public ExportSettings getExportSettings() {
    // Export uses the log settings held in the project's action settings.
    final ExportSettings exportSettings = this.resolveProjectSettings().getActionSettings().getLogSettings();
    return exportSettings;
  }

  @NotNull
  @Override
  public StartSettingsHolder getSettings2() {
    final StartSettingsHolder startSettingsHolder = this.resolveProjectSettings().getActionSettings().getAnnotateSettings();
    return startSettingsHolder;
  }

  @NotNull
  @Override
  public RefreshSettings getSettings() {
    final RefreshSettings refreshSettings = this.toolbar.getActionSettings().getRefreshSettings();
    return refreshSettings;
  }

  @NotNull
  @Override
  public CompareContext getRepositoryContext() {
    final ProjectContext projectContext = this;
    if (projectContext == null) {
      throwNullError(22);
    }
    return projectContext;
  }

  @NotNull
  @Override
  public ViewAndFilterSettings getPathMapping() {
    // Path mapping is answered by the project's revision graph settings.
    final ViewAndFilterSettings viewAndFilterSettings = this.resolveProjectSettings().getActionSettings().getRevisionGraphSettings();
    return viewAndFilterSettings;
  }

  @Override
  public ShortcutKeymap getFileSettings() {
    return this.keymap;
  }

  @NotNull
  @Override
  public SettingsChangeRegistry getSettingsStore() {
    final SettingsChangeRegistry settingsChangeRegistry = this.settingsChangeRegistry;
    if (settingsChangeRegistry == null) {
      throwNullError(26);
    }
    return settingsChangeRegistry;
  }

  @NotNull
  @Override
  public SettingsServices getRepositoryFactory() {
    // The repository context serves as the settings services; getRepositoryContext2 returns the
    // same object under its own type.
    final SettingsServices repositoryFactory = this.contextHolder;
    return repositoryFactory;
  }

  @NotNull
  @Override
  public SettingsSource getTaskRunner() {
    final SettingsSource taskRunner = this.taskRunner;
    if (taskRunner == null) {
      throwNullError(28);
    }
    return taskRunner;
  }

  @NotNull
  @Override
  public RepositoryContext2 getRepositoryContext2() {
    final RepositoryContext2 repositoryContextHolder = this.contextHolder;
    return repositoryContextHolder;
  }

  @NotNull
  @Override
  public NodeIndex getConnectionPool() {
    // The same layout store that createSettingsView passes into every CommitContext.
    final NodeIndex connectionPool = this.contextHolder.getLayoutStore();
    return connectionPool;
  }

  @NotNull
  @Override
  public RepositoryConfiguration getPreferences3() {
    // Read from the repository context on each call, not cached here.
    final RepositoryConfiguration preferences3 = this.contextHolder.getRepositoryConfig();
    return preferences3;
  }

  @NotNull
  @Override
  public IgnoreBinaryMimeOptions getPristineStore() {
    // Shared with every settings view, which receives the same toolbar object.
    final IgnoreBinaryMimeOptions ignoreBinaryMimeOptions = this.toolbar.getIgnoreBinaryMimeOptions();
    return ignoreBinaryMimeOptions;
  }

  @NotNull
  @Override
  public MaxFilesToOpenPreference getSessionFactory() {
    final MaxFilesToOpenPreference maxFilesToOpenPreference = this.toolbar.getMaxFilesToOpenPreference();
    return maxFilesToOpenPreference;
  }

  @NotNull
  @Override
  public ToolLookup getToolRegistry() {
    final ToolLookup toolLookup = this.toolLookup;
    if (toolLookup == null) {
      throwNullError(34);
    }
    return toolLookup;
  }

  @NotNull
  @Override
  public WorkingCopies getWorkingCopies() {
    final WorkingCopies workingCopies = this.toolbar.getActionSettings().getWorkingCopySettings();
    return workingCopies;
  }

  @NotNull
  @Override
  public EncodedIoFactory getEnvironmentFactory() {
    // The resolved project's text file settings also serve as the encoded I/O factory;
    // getPreferences5 returns the same object typed as EncodingPreference.
    final EncodingPreference textFileSettings = this.resolveProjectSettings().getTextFileSettings();
    return textFileSettings;
  }

  @NotNull
  @Override
  public BooleanStore getApplicationContext() {
    // The revision graph layout flag store from the UI state; getPreferences4 and
    // getRevisionGraphLayoutStore forward here.
    final BooleanStore booleanStore = this.uiStateConfig.getRevisionGraphLayout();
    return booleanStore;
  }

  @NotNull
  @Override
  public com.miratra.util.io.ReaderFactory getIoContext() {
    final CommitEnvironment settings = this.createSettingsView();
    final com.miratra.util.io.ReaderFactory ioContext = settings.getIoContext();
    return ioContext;
  }

  @NotNull
  @Override
  public MergeOptions getMergeOptions() {
    // Merge options come from the toolbar, while merge source history (below) comes from the
    // resolved project settings.
    final MergeOptions mergeOptions = this.toolbar.getMergeOptionsStore();
    return mergeOptions;
  }

  @NotNull
  @Override
  public MergeSourcesHistory getMergeSourcesHistory() {
    final MergeSourcesHistory mergeSourcesHistory = this.resolveProjectSettings().getActionSettings().getMergeSettings();
    return mergeSourcesHistory;
  }

  @NotNull
  @Override
  public UpdateState getUpdateState() {
    final UpdateState updateState = this.toolbar.getUpdateSettings();
    return updateState;
  }

  @NotNull
  @Override
  public LastSourcesStore getPreferences() {
    // Last-used patch URLs are kept in the project's action settings.
    final LastSourcesStore lastSourcesStore = this.resolveProjectSettings().getActionSettings().getPatchUrlsSettings();
    return lastSourcesStore;
  }

  @NotNull
  @Override
  public EncodingPreference getPreferences5() {
    final EncodingPreference textFileSettings = this.resolveProjectSettings().getTextFileSettings();
    return textFileSettings;
  }

  @NotNull
  @Override
  public UiStateConfig getContext() {
    final UiStateConfig uiStateConfig = this.uiStateConfig;
    if (uiStateConfig == null) {
      throwNullError(44);
    }
    return uiStateConfig;
  }

  @Override
  public AuthProvider getChangeSource() {
    return this.authProvider;
  }

  @NotNull
  @Override
  public EnabledCheck getEnabledCheck() {
    // The toolbar's UI settings act as the enabled check; the same object goes into each
    // CommitContext.
    final GeneralSettings generalSettings = this.toolbar.getUiSettings();
    return generalSettings;
  }

  @NotNull
  @Override
  public ExportBackupSettings getSettings3() {
    final ExportBackupSettings exportBackupSettings = this.resolveProjectSettings().getActionSettings().getExportBackupSettings();
    return exportBackupSettings;
  }

  @NotNull
  @Override
  public NetworkState getNetworkState() {
    // Network state and timeout are looked up through the repository configuration on every call,
    // so a changed configuration is seen at once.
    final NetworkState networkState = this.contextHolder.getRepositoryConfig().getNetworkState();
    return networkState;
  }

  @Override
  public int getTimeout() {
    return this.contextHolder.getRepositoryConfig().getTimeout();
  }

  @NotNull
  public CompareContext getFrameFactory() {
    final ProjectContext projectContext = this;
    if (projectContext == null) {
      throwNullError(48);
    }
    return projectContext;
  }

  @NotNull
  @Override
  public ConflictSolverContext getWorkingCopy() {
    final ProjectContext projectContext = this;
    if (projectContext == null) {
      throwNullError(49);
    }
    return projectContext;
  }

  @NotNull
  @Override
  public Settings4 getSelectionModel() {
    // The selection model is the keymap's key context, the same value passed to CommitContext.
    final Settings4 settings4 = this.keymap.getKeyContext();
    return settings4;
  }

  @NotNull
  @Override
  public RevisionCache getRevisionCache() {
    // A shared instance obtained from RevisionCache.getInstance, not one owned by this context; a
    // null instance is reported as return violation 51.
    final RevisionCache revisionGraphLayout2 = RevisionCache.getInstance();
    if (revisionGraphLayout2 == null) {
      throwNullError(51);
    }
    return revisionGraphLayout2;
  }

  @Override
  public WorkingCopy2 getWorkingCopy2() {
    // The revision filter of the log settings in the UI state.
    return this.uiStateConfig.getLogSettings().getRevisionFilter();
  }

  @NotNull
  @Override
  public BooleanStore getPreferences4() {
    return this.getApplicationContext();
  }

  @NotNull
  @Override
  public com.miratra.talvatra.ServiceLocator getServiceLocator() {
    final com.miratra.talvatra.ServiceLocator serviceLocator = this.serviceLocator;
    if (serviceLocator == null) {
      throwNullError(52);
    }
    return serviceLocator;
  }

  @NotNull
  @Override
  public Edition getSettingsStoreEdition() {
    // Each call wraps the same license check in a new LicensedEdition; getEdition,
    // getChangeListener and getSourceAvailability all go through here, so each call gets a
    // separate wrapper.
    final Edition edition = new LicensedEdition(this.licenseCheck);
    return edition;
  }

  @NotNull
  @Override
  public TagBrowserSettings getTagBrowserSettings() {
    final TagBrowserSettings tagBrowserSettings = this.resolveProjectSettings().getTagBrowserSettings();
    return tagBrowserSettings;
  }

  @NotNull
  @Override
  public Project asProject() {
    final ProjectContext projectContext = this;
    if (projectContext == null) {
      throwNullError(55);
    }
    return projectContext;
  }

  @Nullable
  @Override
  public Path findHookScript() {
    // May return null; the settings view decides whether a hook script is found.
    CommitEnvironment settings = this.createSettingsView();
    return settings.findHookScript();
  }

  @NotNull
  @Override
  public FontSpec getFont() {
    CommitEnvironment settings = this.createSettingsView();
    final FontSpec font = settings.getFont();
    return font;
  }

  @NotNull
  @Override
  public PropertiesHistory getPropertiesHistory() {
    // Property history lives in the resolved project's action settings.
    final PropertiesHistory propertiesHistory = this.resolveProjectSettings().getActionSettings().getPropertiesHistory();
    return propertiesHistory;
  }

  // LogEnvironment, under the names the log windows read; most return what another view above returns.

  @Override
  public SettingsChangeRegistry getSettingsChangeRegistry() {
    return this.getSettingsStore();
  }

  @Override
  public TextSettings getTextSettings() {
    return this.toolbar.getTextComponentSettings();
  }

  @Override
  public SettingsSource getCachedSettings() {
    return this.getTaskRunner();
  }

  @Override
  public UiStateConfig getLayoutSettings() {
    return this.uiStateConfig;
  }

  @Override
  public IgnoreBinaryMimeOptions getIgnoreBinaryMimeOptions() {
    return this.getPristineStore();
  }

  @Override
  public StartSettingsHolder getStartSettingsHolder() {
    return this.getSettings2();
  }

  @Override
  public EncodedIoFactory getEncodedIoFactory() {
    return this.getEnvironmentFactory();
  }

  @Override
  public BooleanStore getRevisionGraphLayoutStore() {
    return this.getApplicationContext();
  }

  @Override
  public MaxFilesToOpenPreference getMaxFilesToOpen() {
    return this.getSessionFactory();
  }

  @Override
  public EncodingPreference getEncodingPreference() {
    return this.getPreferences5();
  }

  @Override
  public UiStateConfig getRepositoryState() {
    return this.getContext();
  }

  @Override
  public RefreshSettings getRefreshSettings() {
    return this.getSettings();
  }

  @Override
  public ShortcutKeymap getShortcutKeymap() {
    return this.getFileSettings();
  }

  @Override
  public AuthProvider getAuthProvider() {
    return this.getChangeSource();
  }

  @Override
  @NotNull
  public ChangeListener getChangeNotifier() {
    // Taken from the repository context's state store on each call.
    return this.contextHolder.getStateStore().getChangeNotifier();
  }

  @Override
  public Settings4 getSettings4() {
    return this.getSelectionModel();
  }

  @Override
  public TransactionUiState getTransactionUiState() {
    // Transaction UI state and tree row settings come straight from the UI state config, not from
    // the project settings.
    return this.uiStateConfig.getTransactionUiSettingsHolder();
  }

  @Override
  public RowEntry getRowEntry() {
    return this.uiStateConfig.getLogSettings().getTreeUiSettings();
  }


  @Override
  public Edition getEdition() {
    return this.getSettingsStoreEdition();
  }

  @Override
  public FontSpec getFontSpec() {
    return this.getFont();
  }

  @Override
  public DateFormatSettings2 getDateFormats() {
    return this.toolbar.getDateFormats();
  }

  @Override
  public TagBrowserSettings findNode() {
    return this.getTagBrowserSettings();
  }

  @Override
  public Edition getChangeListener() {
    return this.getSettingsStoreEdition();
  }

  @NotNull
  @Override
  public Edition getSourceAvailability() {
    return this.getSettingsStoreEdition();
  }

  @NotNull
  @Override
  public LicenseData getLicense() {
    // The license data is read from the check on every call, not stored here.
    return this.licenseCheck.getLicenseData();
  }

  @Override
  public ExportBackupSettings getExportBackupSettings() {
    return this.getSettings3();
  }

  @NotNull
  @Override
  public PropertiesHistory getPropertyModel() {
    return this.getPropertiesHistory();
  }

  @NotNull
  @Override
  public SettingsChangeRegistry getLifecycle() {
    return this.getSettingsStore();
  }

  @NotNull
  @Override
  public ShortcutKeymap getListeners() {
    return this.getFileSettings();
  }

  // The compare and commit views below are built by the settings view, like createCommitOptions.

  @NotNull
  @Override
  public FontSettings getFontSettings() {
    return this.createSettingsView().getFontSettings();
  }

  @Nullable
  @Override
  public DiffHighlighter.Style getHighlightSettings() {
    return this.createSettingsView().getHighlightSettings();
  }

  @NotNull
  @Override
  public ViewContext getViewContext() {
    return this.createSettingsView().getViewContext();
  }

  @NotNull
  @Override
  public ChangesViewSettings getViewSettings() {
    return this.createSettingsView().getViewSettings();
  }

  @NotNull
  @Override
  public CommitWizardSettings getLayoutProvider() {
    return this.createSettingsView().getLayoutProvider();
  }

  @NotNull
  @Override
  public com.miratra.talvatra.ServiceLocator getMenuSource() {
    return this.serviceLocator;
  }

  @NotNull
  @Override
  public java.util.function.Supplier<MessageHistory> getCache() {
    return this.createSettingsView().getCache();
  }

  // CompareEnvironment, for the compare windows opened from the project's log, transactions and
  // annotations; the font, view context, selection model and revision cache are served above.

  /**
   * The root of the project window this context serves, once the window hands it on; before, the
   * root of the authentication provider (none for the application-wide provider).
   */
  @NotNull
  @Override
  public java.util.Optional<RepositoryRoot> getRepositoryRoot() {
    // Prefers the window's root. With no window root and an auth provider that returns null, the
    // result is Optional.empty().
    return java.util.Optional.ofNullable(this.windowRoot != null ? this.windowRoot : this.authProvider.getRepositoryRoot());
  }

  /**
   * Passing null makes getRepositoryRoot fall back to the auth provider's root again.
   */
  public void setRepositoryRoot(@Nullable final RepositoryRoot windowRoot) {
    this.windowRoot = windowRoot;
  }

  @NotNull
  @Override
  public PageIds getPageIds() {
    // Builds a new PageIds over the keymap's current keymap on every call.
    return new PageIds(this.keymap.getKeymap());
  }

  @NotNull
  @Override
  public ShortcutKeymap getKeymap() {
    return this.getShortcutKeymap();
  }

  @NotNull
  @Override
  public SettingsChangeRegistry getSettingsRegistry() {
    return this.getSettingsStore();
  }

  /**
   * The diff configuration of the project's changes views.
   */
  @NotNull
  @Override
  public ChangesViewSettings getColors() {
    return this.getViewSettings();
  }

  /**
   * The compare panels take this context as their platform services.
   */
  @NotNull
  @Override
  public PlatformServices getPlatform() {
    // The context is its own platform services, so compare panels reach every getter above through
    // it.
    return this;
  }

  @NotNull
  @Override
  public ViewSettings getFileFilter() {
    // The view settings come from the toolbar, while getViewSettings above comes from the settings
    // view.
    return this.toolbar.getViewSettings();
  }

  /**
   * Asks the supplier first and uses the defaults only when the supplier returns null. If both are
   * null, return check 58 throws IllegalStateException.
   */
  @NotNull
  private ProjectSettings resolveProjectSettings() {
    ProjectSettings settings = this.settingsSupplier.supplyProjectSettings();
    if (settings == null) {
      settings = this.defaults.getSettings();
    }
    final ProjectSettings projectSettings = settings;
    if (projectSettings == null) {
      throwNullError(58);
    }
    return projectSettings;
  }

  /**
   * Builds a new CommitContext on each call from the resolved settings, the toolbar's action,
   * spell-check, UI, binary-MIME and max-files settings, and this context's services and keymap.
   * Nothing is cached, so every getter that goes through it sees current values. Unlike
   * resolveProjectSettings, it does not check whether the defaults are null.
   */
  @NotNull
  private CommitEnvironment createSettingsView() {
    ProjectSettings settings = this.settingsSupplier.supplyProjectSettings();
    if (settings == null) {
      settings = this.defaults.getSettings();
    }
    return new CommitContext(settings, this.toolbar.getActionSettings().getEnvironmentSettings(), this.toolbar.getActionSettings().getRefreshSettings(), this.contextHolder, this.contextHolder.getLayoutStore(), this.toolbar.getSpellCheckSettings(), this.toolbar.getUiSettings(), this.uiStateConfig, this.toolbar.getIgnoreBinaryMimeOptions(), this.toolbar.getMaxFilesToOpenPreference(), this.serviceLocator, this.accelerators, this.settingsChangeRegistry, this.keymap.getKeyContext(), this.historySourceRegistry, this.licenseCheck, this.taskRunner, this.applicationState, this.keymap);
  }

  // Reports a violated @NotNull contract of a parameter or a return value.
  private static void throwNullError(final int n) {
    final String exceptionMsg;
    final boolean nullReturn;
    // Indexes 0 to 13 are constructor arguments and lead to IllegalArgumentException. Indexes 14
    // to 58 are return checks and lead to IllegalStateException.
    switch (n) {
      default: {
        exceptionMsg = "Argument %s for @NotNull parameter must not be null";
        nullReturn = false;
        break;
      }
      case 14:
      case 15:
      case 16:
      case 17:
      case 18:
      case 19:
      case 20:
      case 21:
      case 22:
      case 23:
      case 24:
      case 25:
      case 26:
      case 27:
      case 28:
      case 29:
      case 30:
      case 31:
      case 32:
      case 33:
      case 34:
      case 35:
      case 36:
      case 37:
      case 38:
      case 39:
      case 40:
      case 41:
      case 42:
      case 43:
      case 44:
      case 45:
      case 46:
      case 47:
      case 48:
      case 49:
      case 50:
      case 51:
      case 52:
      case 53:
      case 54:
      case 55:
      case 56:
      case 57:
      case 58: {
        exceptionMsg = "@NotNull method must not return null";
        nullReturn = true;
        break;
      }
    }
    // Return checks format with no argument. For example, n = 58 gives "@NotNull method must not
    // return null", while n = 4 gives "Argument 4 for @NotNull parameter must not be null".
    final Object[] args = new Object[nullReturn ? 0 : 1];
    switch (n) {
      default: {
        // The default branch serves index 0, the supplier argument.
        args[0] = "0";
        break;
      }
      case 1: {
        args[0] = "1";
        break;
      }
      case 2: {
        args[0] = "2";
        break;
      }
      case 3: {
        args[0] = "3";
        break;
      }
      case 4: {
        args[0] = "4";
        break;
      }
      case 5: {
        args[0] = "5";
        break;
      }
      case 6: {
        args[0] = "6";
        break;
      }
      case 7: {
        args[0] = "7";
        break;
      }
      case 8: {
        args[0] = "8";
        break;
      }
      case 9: {
        args[0] = "9";
        break;
      }
      case 10: {
        args[0] = "10";
        break;
      }
      case 11: {
        args[0] = "11";
        break;
      }
      case 12: {
        args[0] = "12";
        break;
      }
      case 13: {
        args[0] = "13";
        break;
      }
      case 14:
      case 15:
      case 16:
      case 17:
      case 18:
      case 19:
      case 20:
      case 21:
      case 22:
      case 23:
      case 24:
      case 25:
      case 26:
      case 27:
      case 28:
      case 29:
      case 30:
      case 31:
      case 32:
      case 33:
      case 34:
      case 35:
      case 36:
      case 37:
      case 38:
      case 39:
      case 40:
      case 41:
      case 42:
      case 43:
      case 44:
      case 45:
      case 46:
      case 47:
      case 48:
      case 49:
      case 50:
      case 51:
      case 52:
      case 53:
      case 54:
      case 55:
      case 56:
      case 57:
      case 58: {
        break;
      }
    }
    final String message = String.format(exceptionMsg, args);
    if (nullReturn) {
      throw new IllegalStateException(message);
    }
    throw new IllegalArgumentException(message);
  }
}
