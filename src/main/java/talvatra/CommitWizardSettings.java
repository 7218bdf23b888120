package talvatra;

import org.jetbrains.annotations.NotNull;

/**
 * The commit wizard's section of the UI state.
 */
public final class CommitWizardSettings {
    private final SettingsStore settings;

    public CommitWizardSettings(@NotNull final SettingsStore settings) {
        this.settings = settings;
    }

    /**
     * The stored split of the commit window's panes.
     */
    @NotNull
    public Layout getLayout() {
        return new Layout("layout", settings);
    }
}
