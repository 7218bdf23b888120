package talvatra;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

import org.jetbrains.annotations.NotNull;

/**
 * The properties last set through the properties panel, newest first, kept in the settings so that
 * the add dialog can offer them again.
 */
public final class PropertiesHistory {
    private static final int MAX_ENTRIES = 20;

    private final SettingsList list;
    private final List entries;

    public PropertiesHistory(@NotNull SettingsStore settings) {
        this.list = settings.getList("entries");
        this.entries = SettingsAccess.readList(list, new ArrayList(), store -> {
            final String name = store.getString("name", null);
            if (name == null) {
                return null;
            }
            final PropertyDraft entry = new PropertyDraft();
            entry.setName(name);
            entry.setValue(SvnProperty.encodeValue(store.getString("value", null)), false);
            return entry;
        });
    }

    /**
     * The stored entries, newest first.
     */
    @NotNull
    public synchronized List getHistory() {
        return Collections.unmodifiableList(new ArrayList(entries));
    }

    /**
     * Puts the entry first, drops an earlier one with the same name and value, and saves the list.
     */
    public synchronized void addEntry(@NotNull PropertyDraft entry) {
        entries.removeIf(item -> Objects.equals(((PropertyDraft) item).getName(), entry.getName())
                                 && Objects.equals(((PropertyDraft) item).getStringValue(), entry.getStringValue()));
        entries.add(0, entry);
        while (entries.size() > MAX_ENTRIES) {
            entries.remove(entries.size() - 1);
        }
        list.write(entries, (item, store) -> {
            store.setString("name", ((PropertyDraft) item).getName());
            store.setString("value", ((PropertyDraft) item).getStringValue());
        });
    }
}
