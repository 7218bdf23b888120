package talvatra;

import org.jetbrains.annotations.NotNull;

/**
 * Stores the settings of an opened project: its file filter and its change sets.
 */
public interface ProjectSettingsStore {

    void update(@NotNull ViewSettings fileFilter, @NotNull ChangeSetRegistry changeSets);
}
