package talvatra;

import org.jetbrains.annotations.NotNull;

/**
 * Builds the table layout store kept in a section of the UI state.
 */
public final class TableSettingsFactory {
    private TableSettingsFactory() {
    }

    @NotNull
    public static TableSettingsStore create(@NotNull final String key, @NotNull final SettingsStore settings) {
        return new TableSettingsStore(settings.getChild(key));
    }
}
