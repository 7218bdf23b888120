package talvatra;

import org.jetbrains.annotations.NotNull;

/**
 * Shared by the windows of a log environment: refreshes the registered table models when the
 * revisions they show change, and gives the text settings file contents are shown with.
 */
public interface ActionHub {
    void addListener(@NotNull Refreshable tableModel);

    void removeListener(@NotNull Refreshable tableModel);

    @NotNull
    TextSettings getPreferences();
}
