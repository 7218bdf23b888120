package talvatra;

import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

/**
 * Which fields of an entry a text filter searches (e.g. "message", "author"); the choices are kept
 * in a settings section.
 */
public final class FilterConfiguration {

    @NotNull
    private final SettingsStore settings;
    /**
     * Registered fields and whether each is searched when nothing is stored for it.
     */
    private final Map<String, Boolean> defaults = new HashMap<>();

    public FilterConfiguration(@NotNull final SettingsStore settings) {
        this.settings = settings;
    }

    /**
     * Makes a field selectable; an unavailable field is never searched.
     */
    public void register(@NotNull final String field, final boolean available, final boolean selectedByDefault) {
        if (available) {
            defaults.put(field, selectedByDefault);
        } else {
            defaults.remove(field);
        }
    }

    public boolean isSelected(@NotNull final String field) {
        final Boolean selectedByDefault = defaults.get(field);
        return selectedByDefault != null && settings.getBoolean(field, selectedByDefault);
    }

    public void setSelected(@NotNull final String field, final boolean selected) {
        settings.setBoolean(field, selected);
    }
}
