package talvatra;

import org.jetbrains.annotations.NotNull;

/**
 * The conflict solver's section of the UI state.
 */
public final class ConflictSolverSettings {
    private final SettingsStore settings;

    public ConflictSolverSettings(@NotNull final SettingsStore settings) {
        this.settings = settings;
    }
}
