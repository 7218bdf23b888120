package talvatra;

import java.util.Optional;
import java.util.function.Supplier;

import org.apache.subversion.javahl.types.DiffOptions;

import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.widgets.Display;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The project context of the repository browser's commands: the log, compare, checkout, property
 * and open-file settings, read from the browser's services and the default project settings.
 */
public final class SvnCommandContext implements LogEnvironment, CompareEnvironment, CheckoutSettingsHolder, PropertyModelHolder, OpenFileContext, ViewContext, PlatformServices {
    private static final String FONT_KEY = "talvatra.repositoryBrowserFont";

    @NotNull
    private final RepositoryBrowserContext context;
    @NotNull
    private final ProjectDefaults defaults;
    @NotNull
    private final UiStateConfig uiStateConfig;
    /**
     * The log settings, read from the same services as a frame's.
     */
    @NotNull
    private final FrameContextAdapter log;

    public SvnCommandContext(@NotNull final RepositoryBrowserModel model, @NotNull final RepositoryBrowserContext context, @NotNull final ProjectDefaults defaults, @NotNull final AuthProvider authProvider, @NotNull final UiStateConfig uiStateConfig) {
        this.context = context;
        this.defaults = defaults;
        this.uiStateConfig = uiStateConfig;
        this.log = new FrameContextAdapter(context, authProvider, uiStateConfig);
    }

    @NotNull
    private ProjectSettings getProjectSettings() {
        return this.defaults.getSettings();
    }

    // LogEnvironment

    @Override
    public SettingsChangeRegistry getSettingsChangeRegistry() {
        return this.log.getSettingsChangeRegistry();
    }

    @Override
    public TextSettings getTextSettings() {
        return this.log.getTextSettings();
    }

    @NotNull
    @Override
    public SettingsSource getCachedSettings() {
        return this.log.getCachedSettings();
    }

    @NotNull
    @Override
    public IgnoreBinaryMimeOptions getIgnoreBinaryMimeOptions() {
        return this.log.getIgnoreBinaryMimeOptions();
    }

    @Override
    public ExportSettings getExportSettings() {
        return this.log.getExportSettings();
    }

    @Override
    public StartSettingsHolder getStartSettingsHolder() {
        return this.log.getStartSettingsHolder();
    }

    @NotNull
    @Override
    public EncodedIoFactory getEncodedIoFactory() {
        return this.log.getEncodedIoFactory();
    }

    @NotNull
    @Override
    public BooleanStore getRevisionGraphLayoutStore() {
        return this.log.getRevisionGraphLayoutStore();
    }

    @NotNull
    @Override
    public MaxFilesToOpenPreference getMaxFilesToOpen() {
        return this.log.getMaxFilesToOpen();
    }

    @NotNull
    @Override
    public ToolLookup getToolRegistry() {
        return this.log.getToolRegistry();
    }

    @Override
    public EncodingPreference getEncodingPreference() {
        return this.log.getEncodingPreference();
    }

    @Override
    public UiStateConfig getRepositoryState() {
        return this.uiStateConfig;
    }

    @Override
    public RefreshSettings getRefreshSettings() {
        return this.log.getRefreshSettings();
    }

    @Override
    public ViewAndFilterSettings getPathMapping() {
        return this.log.getPathMapping();
    }

    @Override
    public ShortcutKeymap getShortcutKeymap() {
        return this.log.getShortcutKeymap();
    }

    @Override
    public AuthProvider getAuthProvider() {
        return this.log.getAuthProvider();
    }

    @NotNull
    @Override
    public ChangeListener getChangeNotifier() {
        return this.log.getChangeNotifier();
    }

    @NotNull
    @Override
    public Settings4 getSettings4() {
        return this.log.getSettings4();
    }

    @NotNull
    @Override
    public TransactionUiState getTransactionUiState() {
        return this.log.getTransactionUiState();
    }

    @Override
    public RowEntry getRowEntry() {
        return this.log.getRowEntry();
    }

    @NotNull
    @Override
    public com.miratra.talvatra.ServiceLocator getServiceLocator() {
        return this.log.getServiceLocator();
    }

    @Override
    public Edition getEdition() {
        return this.log.getEdition();
    }

    @NotNull
    @Override
    public FontSpec getFontSpec() {
        return this.log.getFontSpec();
    }

    @NotNull
    @Override
    public DateFormatSettings2 getDateFormats() {
        return this.log.getDateFormats();
    }

    // CompareEnvironment, under the names the compare windows read.

    @NotNull
    @Override
    public FontSettings getFontSettings() {
        return new FontSettings() {
            @NotNull
            @Override
            public Font getFont() {
                // One font per display, created from the editor font and disposed with the display.
                final Display display = Display.getCurrent();
                Font font = (Font) display.getData(FONT_KEY);
                if (font == null) {
                    font = SvnCommandContext.this.getFontSpec().create(display);
                    display.setData(FONT_KEY, font);
                    display.disposeExec(font::dispose);
                }
                return font;
            }

            @NotNull
            @Override
            public HighlightProvider getHighlightProvider() {
                return (leftLabel, rightLabel) -> new DiffHighlight(false, false);
            }
        };
    }

    /**
     * Null: the repository browser's compare windows use the default colours of changes.
     */
    @Nullable
    @Override
    public DiffHighlighter.Style getHighlightSettings() {
        return null;
    }

    @NotNull
    @Override
    public UiStateConfig getLayoutSettings() {
        return this.uiStateConfig;
    }

    @NotNull
    @Override
    public SettingsChangeRegistry getLifecycle() {
        return this.getSettingsChangeRegistry();
    }

    @NotNull
    @Override
    public ShortcutKeymap getListeners() {
        return this.getShortcutKeymap();
    }

    @NotNull
    @Override
    public Edition getSourceAvailability() {
        return this.context.getGlobalSettings();
    }

    @NotNull
    @Override
    public LicenseData getLicense() {
        return this.context.getActionsFactory().getLicenseData();
    }

    @NotNull
    @Override
    public RefreshSettings getSettings() {
        return this.getRefreshSettings();
    }

    @NotNull
    @Override
    public MaxFilesToOpenPreference getSessionFactory() {
        return this.getMaxFilesToOpen();
    }

    @NotNull
    @Override
    public IgnoreBinaryMimeOptions getPristineStore() {
        return this.getIgnoreBinaryMimeOptions();
    }

    @NotNull
    @Override
    public EncodedIoFactory getEnvironmentFactory() {
        return this.getEncodedIoFactory();
    }

    @NotNull
    @Override
    public BooleanStore getPreferences4() {
        return this.getRevisionGraphLayoutStore();
    }

    @NotNull
    @Override
    public com.miratra.talvatra.ServiceLocator getMenuSource() {
        return this.getServiceLocator();
    }

    @NotNull
    @Override
    public Supplier<MessageHistory> getCache() {
        return () -> this.getProjectSettings().getActionSettings().getCommitSettings().getMessageHistory();
    }

    @NotNull
    @Override
    public Settings4 getSelectionModel() {
        return this.getSettings4();
    }

    @NotNull
    @Override
    public RevisionCache getRevisionCache() {
        return RevisionCache.getInstance();
    }

    /**
     * Empty: the repository browser compares repository locations, not a working copy.
     */
    @NotNull
    @Override
    public Optional<RepositoryRoot> getRepositoryRoot() {
        return Optional.empty();
    }

    @NotNull
    @Override
    public PageIds getPageIds() {
        return new PageIds(this.getKeymap().getKeymap());
    }

    @NotNull
    @Override
    public ShortcutKeymap getKeymap() {
        return this.getShortcutKeymap();
    }

    @NotNull
    @Override
    public SettingsChangeRegistry getSettingsRegistry() {
        return this.getSettingsChangeRegistry();
    }

    @NotNull
    @Override
    public ViewContext getViewContext() {
        return this;
    }

    /**
     * The repository browser compares the texts as they are: no whitespace or line-ending option.
     */
    @NotNull
    @Override
    public ChangesViewSettings getColors() {
        return () -> new DiffConfig(new DiffOptions(), new DiffAlgorithm(LineMatcher.Strategy.MINIMAL));
    }

    /**
     * The compare panels take this context as their platform services.
     */
    @NotNull
    @Override
    public PlatformServices getPlatform() {
        return this;
    }

    @NotNull
    @Override
    public ViewSettings getFileFilter() {
        return this.context.getPreferencesStore().getViewSettings();
    }

    // CheckoutSettingsHolder, PropertyModelHolder

    @Override
    public CheckoutSettings getCheckoutSettings() {
        return this.context.getPreferencesStore().getCheckoutSettings();
    }

    @Override
    public EnabledCheck getEnabledCheck() {
        return this.context.getPreferencesStore().getUiSettings();
    }

    @NotNull
    @Override
    public PropertiesHistory getPropertyModel() {
        return this.getProjectSettings().getActionSettings().getPropertiesHistory();
    }

    @NotNull
    @Override
    public SettingsChangeRegistry getSettingsStore() {
        return this.getSettingsChangeRegistry();
    }

    @Override
    public ShortcutKeymap getFileSettings() {
        return this.getShortcutKeymap();
    }

    @NotNull
    @Override
    public UiStateConfig getContext() {
        return this.uiStateConfig;
    }
}
