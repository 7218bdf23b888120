package talvatra;

import org.jetbrains.annotations.NotNull;

/**
 * Flags of the revision graph's layout, kept in a section of the UI state.
 */
public final class RevisionGraphLayout implements BooleanStore, TransactionUiState {
    private final SettingsStore settings;

    public RevisionGraphLayout(@NotNull final SettingsStore settings) {
        this.settings = settings;
    }

    @Override
    public boolean getBoolean(@NotNull final String key, final boolean def) {
        return settings.getBoolean(key, def);
    }

    @Override
    public void setBoolean(@NotNull final String key, final boolean value) {
        settings.setBoolean(key, value);
    }
}
