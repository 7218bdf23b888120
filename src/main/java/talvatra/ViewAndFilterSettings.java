package talvatra;

import org.jetbrains.annotations.NotNull;

/**
 * The stored settings of the revision graph: what it shows, and which of its search filters are
 * on.
 */
public final class ViewAndFilterSettings {
    private final RevisionGraphSettings viewSettings;
    private final FilterSettings filterSettings;

    public ViewAndFilterSettings(@NotNull final SettingsStore settings) {
        this.viewSettings = new RevisionGraphSettings(settings);
        this.filterSettings = new FilterSettings(settings.getChild("filters"));
    }

    @NotNull
    public RevisionGraphSettings getViewSettings() {
        return viewSettings;
    }

    @NotNull
    public FilterSettings getFilterSettings() {
        return filterSettings;
    }
}
