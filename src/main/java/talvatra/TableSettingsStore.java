package talvatra;

import org.jetbrains.annotations.NotNull;

/**
 * The stored layouts of the tables, one settings section per table id.
 */
public final class TableSettingsStore {
    private final SettingsStore settings;

    public TableSettingsStore(@NotNull final SettingsStore settings) {
        this.settings = settings;
    }

    @NotNull
    public RowEntry get(@NotNull final String id) {
        return new StoredRowEntry(settings.getChild(id));
    }
}
