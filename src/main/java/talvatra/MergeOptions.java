package talvatra;

import org.jetbrains.annotations.NotNull;

/**
 * Options of merging texts, persisted in the given store: how the lines of the two sides are
 * matched.
 */
public final class MergeOptions {

    @NotNull
    private final SettingsStore settings;

    public MergeOptions(@NotNull final SettingsStore settings) {
        this.settings = settings;
    }

    /**
     * The patience diff, which keeps moved blocks apart, unless the store asks for a minimal diff.
     */
    @NotNull
    public LineMatcher.Strategy getCompareMode() {
        return settings.getBoolean("mergePatienceDiff", true) ? LineMatcher.Strategy.PATIENCE : LineMatcher.Strategy.MINIMAL;
    }
}
