/*
 * Adapts the repository browser services, the auth provider and the UI state into a
 * LogEnvironment. Most getters delegate on every call into the services' preferences store,
 * update-checker settings or panel options. The settings source is captured once in the
 * constructor, and the auth provider and UI state are the instances passed in. Text font, font
 * size and editor font all go through getTextSettings, so they share one source.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

final class FrameContextAdapter implements LogEnvironment {
   private final RepositoryBrowserContext frameServices;
   private final SettingsSource cachedSettings;
   private final AuthProvider frameStore;
   private final UiStateConfig repositoryState;

   public FrameContextAdapter(RepositoryBrowserContext frameServices, AuthProvider frameStore, UiStateConfig repositoryState) {
      this.frameServices = frameServices;
      this.frameStore = frameStore;
      this.repositoryState = repositoryState;
      // Read once here, so getCachedSettings keeps returning this object even if the services
      // later return another.
      this.cachedSettings = frameServices.getSettingsSource();
   }

   @Override
   public SettingsChangeRegistry getSettingsChangeRegistry() {
      return this.frameServices.getSettingsRegistry();
   }

   @Override
   public TextSettings getTextSettings() {
      // Common base for getTextFontSettings, getFontSize and getFontSpec.
      return this.getFrameContext().getTextComponentSettings();
   }

   @Override
   @NotNull
   public SettingsSource getCachedSettings() {
      return this.cachedSettings;
   }

   @Override
   @NotNull
   public IgnoreBinaryMimeOptions getIgnoreBinaryMimeOptions() {
      return this.getFrameContext().getIgnoreBinaryMimeOptions();
   }

   @Override
   public ExportSettings getExportSettings() {
      // Export settings are the log settings held in the action settings.
      return this.getFrameContext().getActionSettings().getLogSettings();
   }

   @Override
   public StartSettingsHolder getStartSettingsHolder() {
      // The start settings holder is the annotate settings from the action settings.
      return this.getFrameContext().getActionSettings().getAnnotateSettings();
   }

   @Override
   @NotNull
   public EncodedIoFactory getEncodedIoFactory() {
      // The encoding preference serves as the EncodedIoFactory. getEncodingPreference reads the same
      // preference.
      EncodingPreference preference = this.frameServices.getUpdateChecker().getSettings().getTextFileSettings();
      return preference;
   }

   @Override
   @NotNull
   public BooleanStore getRevisionGraphLayoutStore() {
      // Comes from the UI state passed to the constructor, not from frameServices.
      return this.repositoryState.getRevisionGraphLayout();
   }

   @Override
   @NotNull
   public MaxFilesToOpenPreference getMaxFilesToOpen() {
      return this.getFrameContext().getMaxFilesToOpenPreference();
   }

   @Override
   @NotNull
   public ToolRegistry getToolRegistry() {
      // The project settings object serves as the tool registry.
      ToolRegistry tools = this.frameServices.getProjectSettings();
      return tools;
   }

   @Override
   public EncodingPreference getEncodingPreference() {
      return this.frameServices.getUpdateChecker().getSettings().getTextFileSettings();
   }

   @Override
   public UiStateConfig getRepositoryState() {
      return this.repositoryState;
   }

   @Override
   public RefreshSettings getRefreshSettings() {
      return this.getFrameContext().getActionSettings().getRefreshSettings();
   }

   @Override
   public ViewAndFilterSettings getPathMapping() {
      // The path mapping is the revision graph settings from the update checker's action settings,
      // not from the preferences store.
      return this.frameServices.getUpdateChecker().getSettings().getActionSettings().getRevisionGraphSettings();
   }

   @Override
   public ShortcutKeymap getShortcutKeymap() {
      // The panel options serve as the shortcut keymap; getSettings4 reads their key context.
      return this.frameServices.getPanelOptions();
   }

   @Override
   public AuthProvider getAuthProvider() {
      return this.frameStore;
   }

   @Override
   @NotNull
   public ChangeListener getChangeNotifier() {
      return this.frameServices.getLocalState().getChangeNotifier();
   }

   @Override
   public TextFontSettings getTextFontSettings() {
      return this.getTextSettings().getFontSettings().getTextFont();
   }

   @Override
   public int getFontSize() {
      return this.getTextSettings().getFontSettings().getFontSize();
   }

   @Override
   @NotNull
   public Settings4 getSettings4() {
      return this.frameServices.getPanelOptions().getKeyContext();
   }

   @Override
   @NotNull
   public TransactionUiState getTransactionUiState() {
      return this.repositoryState.getTransactionUiSettingsHolder();
   }

   @Override
   public RowEntry getRowEntry() {
      // The row entry is the tree UI settings held in the UI state's log settings.
      return this.repositoryState.getLogSettings().getTreeUiSettings();
   }

   @Override
   @NotNull
   public com.miratra.talvatra.ServiceLocator getServiceLocator() {
      // The service locator is the services' configuration object.
      return this.frameServices.getConfiguration();
   }

   @Override
   public Edition getEdition() {
      // The edition is the services' global settings object.
      return this.frameServices.getGlobalSettings();
   }

   @Override
   @NotNull
   public FontSpec getFontSpec() {
      FontSpec font = this.getTextSettings().getEditorFont();
      return font;
   }

   @Override
   @NotNull
   public DateFormatSettings2 getDateFormats() {
      return this.getFrameContext().getDateFormats();
   }

   /**
    * Returns the preferences store, typed as Toolbar; most getters here route through it.
    */
   private Toolbar getFrameContext() {
      return this.frameServices.getPreferencesStore();
   }
}
