package talvatra;

import org.jetbrains.annotations.NotNull;

/**
 * The transactions window's section of the UI state.
 */
public final class TransactionUiSettings {
    private final SettingsStore settings;

    public TransactionUiSettings(@NotNull final SettingsStore settings) {
        this.settings = settings;
    }
}
