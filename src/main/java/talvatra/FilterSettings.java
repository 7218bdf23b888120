package talvatra;

import org.jetbrains.annotations.NotNull;

/**
 * Which search filters of the revision graph are on, kept in the graph's settings by filter key.
 */
public final class FilterSettings {
    @NotNull
    private final SettingsStore settings;

    public FilterSettings(@NotNull final SettingsStore settings) {
        this.settings = settings;
    }

    /**
     * A filter without a stored state is off.
     */
    public boolean isFilterEnabled(@NotNull final String key) {
        return settings.getBoolean(key, false);
    }

    /**
     * @param onlyIfUnset whether a state the user chose before is kept, so that only a filter
     *                    without a stored state gets the given one
     */
    public void setFilter(@NotNull final String key, final boolean enabled, final boolean onlyIfUnset) {
        if (onlyIfUnset && settings.getString(key, null) != null) {
            return;
        }
        settings.setBoolean(key, enabled);
    }
}
