/*
 * Loads the "changeSets" list from a SettingsStore, building each element with
 * ChangeSetFilterSettings.load, and keeps it in memory. It exposes the list read-only, and
 * setChangeSets replaces the in-memory contents and writes the list back to the same storage.
 */
package talvatra;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public final class ChangeSetConfig {

    private final SettingsList storage;
    private final List changeSets;

    public ChangeSetConfig(SettingsStore settingsList) {

        storage = settingsList.getList("changeSets");
        changeSets = (List) SettingsAccess.readList(storage, new ArrayList(), repository -> ChangeSetFilterSettings.load(repository));
    }

    public List getChangeSets() {
        return Collections.unmodifiableList(changeSets);
    }

    public void setChangeSets(@NotNull List changeSets) {
        Lists.replaceContents(this.changeSets, changeSets);
        // Writes the argument list, not the field, to the stored settings list.
        SettingsAccess.writeList(changeSets, storage);
    }

}
