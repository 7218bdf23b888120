package talvatra;

import org.jetbrains.annotations.NotNull;

/**
 * The settings and services that log, history, revision graph and output windows read from the
 * project or frame they were opened for.
 */
public interface LogEnvironment extends LogBrowserProvider {
    SettingsChangeRegistry getSettingsChangeRegistry();

    TextSettings getTextSettings();

    @NotNull
    SettingsSource getCachedSettings();

    @NotNull
    IgnoreBinaryMimeOptions getIgnoreBinaryMimeOptions();

    ExportSettings getExportSettings();

    StartSettingsHolder getStartSettingsHolder();

    @NotNull
    EncodedIoFactory getEncodedIoFactory();

    @NotNull
    BooleanStore getRevisionGraphLayoutStore();

    @NotNull
    MaxFilesToOpenPreference getMaxFilesToOpen();

    @NotNull
    ToolLookup getToolRegistry();

    EncodingPreference getEncodingPreference();

    UiStateConfig getRepositoryState();

    RefreshSettings getRefreshSettings();

    ViewAndFilterSettings getPathMapping();

    ShortcutKeymap getShortcutKeymap();

    AuthProvider getAuthProvider();

    /**
     * Told about the local paths a command changed, so that the open project windows scan them
     * again.
     */
    @NotNull
    ChangeListener getChangeNotifier();

    default TextFontSettings getTextFontSettings() {
        return getTextSettings().getFontSettings().getTextFont();
    }

    default int getFontSize() {
        return getTextSettings().getFontSettings().getFontSize();
    }

    @NotNull
    Settings4 getSettings4();

    @NotNull
    TransactionUiState getTransactionUiState();

    /**
     * The stored layout of the log window's table.
     */
    RowEntry getRowEntry();

    @NotNull
    com.miratra.talvatra.ServiceLocator getServiceLocator();

    Edition getEdition();

    @NotNull
    FontSpec getFontSpec();

    /**
     * The date and time formats the user chose.
     */
    @NotNull
    DateFormatSettings2 getDateFormats();

    /**
     * Orders revisions, and the rows annotated with them, by revision number.
     */
    @NotNull
    default SortOrder getSorting() {
        return (a, b) -> ComparatorUtils.compare((Long) ((RevisionValue) a).getValue(), (Long) ((RevisionValue) b).getValue());
    }

    /**
     * Refreshes the registered table models when the settings change.
     */
    @NotNull
    default ActionHub getActionHub() {
        return new SettingsActionHub(getSettingsChangeRegistry(), getTextSettings());
    }
}
