/*
 * Holds filter configuration and main-window file table settings, each in its own named child of
 * the given store; the getter returns the table as a FileTable.
 */
package talvatra;

public final class UiSettings {
    private final FilterConfiguration filterConfiguration;
    private final MainFrameFileTable mainFrameFileTable;

    public UiSettings(SettingsStore settingsStore) {
        this.filterConfiguration = new FilterConfiguration(settingsStore.getChild("filterConfiguration"));
        this.mainFrameFileTable = new MainFrameFileTable(settingsStore.getChild("mainFrameFileTable"));
    }

    public FileTable getMainFrameFileTable() {
        return this.mainFrameFileTable;
    }

    public FilterConfiguration getFilterConfiguration() {
        return this.filterConfiguration;
    }
}
