package talvatra;

import org.jetbrains.annotations.NotNull;

/**
 * The table settings of the UI state: window bounds and table layouts.
 */
public final class TableSettingsProviderImpl implements TableSettingsProvider {
    private final Selection3 bounds;
    private final TableSettingsStore tableSettings;

    public TableSettingsProviderImpl(@NotNull final Selection3 bounds, @NotNull final TableSettingsStore tableSettings) {
        this.bounds = bounds;
        this.tableSettings = tableSettings;
    }
}
