package talvatra;

import org.jetbrains.annotations.NotNull;

/**
 * Builds the revision graph layout over its section of the UI state.
 */
public final class GraphLayoutFactory {
    private GraphLayoutFactory() {
    }

    @NotNull
    public static RevisionGraphLayout create(@NotNull final SettingsStore settings) {
        return new RevisionGraphLayout(settings.getChild("revisionGraphLayout"));
    }
}
