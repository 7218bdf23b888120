/*
 * Builds and drives the preferences dialog. The static open method allows one dialog at a time,
 * tracked through activeOwner. The constructor pulls settings objects from PreferencesServices and
 * creates one panel per page. addPages arranges the panels into a category tree, loadFromSettings
 * copies stored values into them, and saveSettings writes them back. saveSettings also records
 * needsRestart and useSystemTheme, which the attached PreferencesPageCloser reads after the dialog
 * closes and which decide the follow-up work.
 */
package talvatra;

import java.util.concurrent.Executor;

import com.miratra.talvatra.FileSelectionTool;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

final class PreferencesPage extends SettingsDialog {
    /**
     * One DialogSettings instance, created once per class load, is handed to every page opened in
     * this process.
     */
    private static final DialogSettings pageOptions = new DialogSettings();
    /**
     * Non-null while a page is open; open refuses to create a second page until
     * PreferencesPageCloser.handleOption resets it to null.
     */
    static ActionContext2 activeOwner;
    private final Toolbar config;
    private final ServerSettings rootPaths;
    private final RepositoryConfiguration cacheOptions;
    private final ToolRegistry projectSettings;
    private final ProxySettings proxySettings;
    private final StartupModePanel startupPanel;
    private final ConfirmClosePreferencePage cachePanel;
    private final NetworkPreferencesPage driveSettingsPanel;
    private final UrlAliasesPage overlaySettingsPanel;
    private final ThemeSettingsPanel fileStatusPanel;
    private final ShellIntegrationSettingsPage shellIntegration;
    private final LanguagePanel languagePanel;
    private final ContextMenuPanel contextMenuPanel;
    private final OpenPreferencesPage toolbarPanel;
    private final RefreshSettingsPage2 viewFilterPanel;
    private final RevisionGraphPanel tooltipPanel;
    private final KeymapPanel updatePanel;
    private final ControlFactory cacheStatusPanel;
    private final EditorListPanel editorsPanel;
    private final FileComparePanel recursionPanel;
    private final ExternalToolsPanel ignoredPanel;
    private final RefreshSettingsPage advancedPanel;
    private final FileNamePanel fileNamePanel;
    private final ProxyPanel proxyPanel;
    private final UpdateCheckPanel checkUpdatesPanel;
    private final CrashReportingPanel crashReportingPanel;
    private final ShellPanel shellPanel;

    /**
     * Must run on the UI thread. The owner is recorded in activeOwner before the page is built and
     * stays there until the closer clears it.
     */
    public static void open(@NotNull PreferencesServices services, @NotNull ActionContext2 owner) {
        ApplicationContext.assertUiThread();
        // With a page already open, the existing owner is passed to ErrorReporter.show and no new
        // page is created.
        if (activeOwner != null) {
            ErrorReporter.show(activeOwner);
            return;
        }
        activeOwner = owner;
        PreferencesPage page = new PreferencesPage(services, pageOptions, owner);

        // The closer is the only shown code that clears activeOwner, so a page without it would
        // block every later open call.
        page.addCloser(new PreferencesPageCloser(services, page));
    }

    private PreferencesPage(@NotNull PreferencesServices services, @NotNull DialogSettings options, @NotNull ActionContext2 owner) {
        super(2160, "suPreferences", options, owner);
        setTitle(PreferencesTexts.getPreferencesLabel());
        config = services.getPreferencesStore();
        rootPaths = services.getRootPaths();
        cacheOptions = services.getCacheOptions();
        projectSettings = services.getProjectSettings();
        proxySettings = services.getProxySettings();
        Edition edition = services.getGlobalSettings();
        WidgetFactory labelFactory = new WidgetFactory(edition);

        startupPanel = new StartupModePanel();
        cachePanel = new ConfirmClosePreferencePage();
        // width used for the wrapped description labels of the pages
        int labelWidth = 500 * AntialiasUtil.getScale(getShell());
        // labelWidth is 500 times the shell's scale factor; for example, a scale of 2 gives 1000.
        // The same value is handed to several pages below.
        driveSettingsPanel = new NetworkPreferencesPage(services.getDriveInfo(), services.getPreferencesStore().getDateFormats().getDateTimeFormat(), owner);
        overlaySettingsPanel = new UrlAliasesPage(labelWidth, owner);
        fileStatusPanel = new ThemeSettingsPanel(owner);
        editorsPanel = new EditorListPanel("Built-in Text Editors", false, owner);
        recursionPanel = new FileComparePanel(owner, labelWidth);
        languagePanel = new LanguagePanel(edition, owner);
        contextMenuPanel = new ContextMenuPanel(labelWidth, true, owner);
        toolbarPanel = new OpenPreferencesPage();
        viewFilterPanel = new RefreshSettingsPage2(labelFactory);
        tooltipPanel = new RevisionGraphPanel();
        // The keymap panel is built from three parts of the single ShortcutKeymap fetched here.
        ShortcutKeymap shortcutKeymap = services.getPanelOptions();

        updatePanel = new KeymapPanel(shortcutKeymap.getBindings(), shortcutKeymap.getResolver(), shortcutKeymap.getHandler(), owner);
        cacheStatusPanel = new ControlFactory(edition, services.getConfiguration().getActionMenus(), services.getBackgroundTasks(), owner);
        ignoredPanel = new ExternalToolsPanel(FileSelectionTool.getDefaultKeys(), labelWidth, owner);
        advancedPanel = new RefreshSettingsPage(labelWidth);
        fileNamePanel = new FileNamePanel(owner);
        // The second argument is the negation of the checkForNewVersion preference, which defaults
        // to true. An unset preference therefore passes false.
        checkUpdatesPanel = new UpdateCheckPanel(edition.getName(), !Preferences.getBoolean("checkForNewVersion", true), false, BuildInfo.getInstance().isEmpty());
        proxyPanel = new ProxyPanel(Product.getInstance(), "The proxy is used for the " + UpdateTexts.checkNewVersionTitle() + ".", labelWidth);
        // Null on every platform except Windows; addPages, loadFromSettings and saveSettings each
        // test for null before touching this page.
        shellIntegration = createShellIntegrationPanel(labelWidth, services.getExecutor());
        String title = PreferencesTexts.getCrashReportingLabel();
        // getNoValue always returns null, so the crash reporting panel receives null as its second
        // argument.
        String noValue = PreferencesTexts.getNoValue();

        crashReportingPanel = new CrashReportingPanel(title, noValue, false);
        shellPanel = new ShellPanel(labelWidth, owner);
    }

    @Override
    protected void addPages(@NotNull Composite composite) {
        // Builds the page tree. A null parent adds a top-level entry, and the PageItem returned by
        // addCategory or addPage becomes the parent of the later calls that pass it. The call
        // order is the order in which pages are added.
        PageItem categoryActions = addCategory(PreferencesTexts.getActionsLabel(), null);

        addPage(languagePanel, categoryActions, composite);
        addPage(toolbarPanel, categoryActions, composite);
        addPage(viewFilterPanel, categoryActions, composite);
        addPage(tooltipPanel, categoryActions, composite);
        // Present only on Windows, so on other platforms the Actions category holds one page
        // fewer.
        if (shellIntegration != null) {
            addPage(shellIntegration, categoryActions, composite);
        }
        addPage(advancedPanel, categoryActions, composite);
        // driveSettingsPanel is a top-level page and also the parent of overlaySettingsPanel.
        PageItem categoryView = addPage(driveSettingsPanel, null, composite);

        addPage(overlaySettingsPanel, categoryView, composite);

        // fileStatusPanel heads its own group, with the editors, confirm-close, file-name and
        // start-up pages beneath it.
        PageItem categoryWindow = addPage(fileStatusPanel, null, composite);

        addPage(editorsPanel, categoryWindow, composite);
        addPage(cachePanel, categoryWindow, composite);
        addPage(fileNamePanel, categoryWindow, composite);
        addPage(startupPanel, categoryWindow, composite);
        addPage(updatePanel, null, composite);
        addPage(cacheStatusPanel, null, composite);
        // ignoredPanel is the parent of the file-compare and context-menu pages added next.
        PageItem categoryCommits = addPage(ignoredPanel, null, composite);

        addPage(recursionPanel, categoryCommits, composite);
        addPage(contextMenuPanel, categoryCommits, composite);
        addPage(proxyPanel, null, composite);
        addPage(checkUpdatesPanel, null, composite);
        addPage(crashReportingPanel, null, composite);
        addPage(shellPanel, null, composite);
    }

    @Override
    protected void loadFromSettings(@NotNull Shell shell) {
        // The base class loads first, then each panel is filled from the store object it will
        // later save to in saveSettings.
        super.loadFromSettings(shell);
        startupPanel.loadSettings(config.getStartupSettings());
        cachePanel.loadSettings(config.getProjectSettings());
        driveSettingsPanel.readSettings(cacheOptions);
        overlaySettingsPanel.setAliases(cacheOptions);
        fileStatusPanel.loadSettings(config.getUiSettings(), config.getWindowSettings());
        // The same RefreshSettings object also goes to the shell integration page below, where it
        // is handed on to StatusCacheTask.
        viewFilterPanel.loadSettings(config.getActionSettings().getRefreshSettings());
        tooltipPanel.applySettings(config.getActionSettings().getRevisionGraphSettings().getViewSettings());
        editorsPanel.loadSettings(config.getTextComponentSettings());
        recursionPanel.loadSettings(config.getIgnoreBinaryMimeOptions());
        languagePanel.loadSettings(config.getSpellCheckSettings());
        contextMenuPanel.loadSettings();
        toolbarPanel.loadPreferences(config.getMaxFilesToOpenPreference());
        ignoredPanel.loadFrom(projectSettings);
        advancedPanel.loadFrom(config.getTransactionSettings());
        fileNamePanel.loadSettings();
        // The crash reporting settings are cast to CrashSettings when loading, but saveSettings
        // passes them uncast.
        crashReportingPanel.loadSettings((CrashSettings) config.getCrashReportingSettings());
        if (shellIntegration != null) {
            shellIntegration.loadSettings(config.getShellSettings(), rootPaths, config.getActionSettings().getRefreshSettings());
        }
        // The proxy panel is bound together with a PassphraseProvider built from the stored proxy
        // password and this dialog's context.
        proxyPanel.bindField(config.getProxySettings(), new PassphraseProvider(config.getProxyPassword(), getContext()));
        checkUpdatesPanel.loadSettings(config.getUpdateSettings());
        shellPanel.loadSettings(proxySettings);
    }

    /**
     * Package-private so that PreferencesPageCloser.execute can read it. It is set only by
     * saveSettings; a dialog that never saves leaves it false.
     */
    boolean needsRestart;
    /**
     * Also read by PreferencesPageCloser.execute. Like needsRestart, it is set only inside
     * saveSettings.
     */
    boolean useSystemTheme;

    /**
     * Decides the platform restriction of the shell integration page.
     */
    @Nullable
    private ShellIntegrationSettingsPage createShellIntegrationPanel(int size, Executor executor) {
        return !Platform.isWindows() ? null : new ShellIntegrationPanel(getContext(), size, executor);
    }

    @Override
    protected void saveSettings() {
        // Every panel writes into its store inside one try block. A ValidationException2 from any
        // step shows the error and returns, so panels earlier in the sequence have already written
        // their values, and the base save below is never reached.
        try {
            startupPanel.saveSettings(config.getStartupSettings());
            cachePanel.saveSettings(config.getProjectSettings());
            driveSettingsPanel.writeSettings(cacheOptions);
            overlaySettingsPanel.fillAliases(cacheOptions);
            needsRestart = fileStatusPanel.saveSettings(config.getUiSettings(), config.getWindowSettings(), proxySettings);
            viewFilterPanel.saveSettings(config.getActionSettings().getRefreshSettings());
            tooltipPanel.saveSettings(config.getActionSettings().getRevisionGraphSettings().getViewSettings());
            editorsPanel.saveSettings(config.getTextComponentSettings());
            recursionPanel.saveSettings(config.getIgnoreBinaryMimeOptions());
            languagePanel.saveSettings(config.getSpellCheckSettings());
            contextMenuPanel.saveSettings();
            toolbarPanel.savePreferences(config.getMaxFilesToOpenPreference());
            ignoredPanel.saveTo(projectSettings);
            advancedPanel.saveTo(config.getTransactionSettings());
            fileNamePanel.saveSettings();
            // Saves to the same crash settings object that loadFromSettings cast to CrashSettings.
            crashReportingPanel.saveSettings(config.getCrashReportingSettings());
            if (shellIntegration != null) {
                shellIntegration.saveSettings(config.getShellSettings(), rootPaths);
            }
            // Called inside the try block, so a ValidationException2 thrown from here aborts the
            // save like any other panel.
            proxyPanel.validate(config.getProxySettings());
            checkUpdatesPanel.saveSettings(config.getUpdateSettings());

            // Fresh flags on each save; shellPanel may set them, and they are read immediately
            // afterwards.
            ChangeFlag themeChangedFlag = new ChangeFlag();
            ChangeFlag restartChangedFlag = new ChangeFlag();

            shellPanel.saveSettings(proxySettings, themeChangedFlag, restartChangedFlag);
            // True if the shell panel set the theme flag, or if proxySettings holds any non-null
            // value for the SWT useSystemTheme property, whatever that value is.
            useSystemTheme = themeChangedFlag.isSet() || proxySettings.getProperty("org.eclipse.swt.display.useSystemTheme") != null;
            // For example, false from fileStatusPanel and a set restart flag give needsRestart
            // true.
            needsRestart |= restartChangedFlag.isSet();
            // The keymap and control panels are applied last, after all stores have been written.
            updatePanel.apply();
            cacheStatusPanel.refresh();
        } catch (ValidationException2 validationException2) {
            ErrorDialogs.show(validationException2, getContext());

            return;
        }

        // The base class save is not called directly. It is wrapped in a Runnable and handed to
        // proxyPanel with a fresh PassphraseProvider, so it runs only when proxyPanel runs it.
        proxyPanel.bindAction(new PassphraseProvider(config.getProxyPassword(), getContext()), new Runnable() {
            public void run() {
                // Qualified super call reaches SettingsDialog.saveSettings rather than this
                // override, so the Runnable does not recurse.
                PreferencesPage.super.saveSettings();
            }
        });
    }
}
