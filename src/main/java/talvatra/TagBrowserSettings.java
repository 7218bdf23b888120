package talvatra;

import org.jetbrains.annotations.NotNull;

/**
 * The settings of the tag browser of a project, kept in their section of the project settings.
 */
public final class TagBrowserSettings {

    @NotNull
    private final SettingsStore store;

    public TagBrowserSettings(@NotNull final SettingsStore store) {
        this.store = store;
    }
}
