package talvatra;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;

/**
 * A section of stored settings: named text values, child sections and lists of sections. The
 * sections of one file share a lock; the file holds them as JSON (which YAML readers read, too).
 */
public final class SettingsStore implements WritableSettings {

    private final Object lock;
    @Nullable
    private final Path file;
    @Nullable
    private final SettingsStore root;
    private final Map<String, Object> values = new LinkedHashMap<>();

    /**
     * A root section that lives in memory only.
     */
    public SettingsStore() {
        this(new Object(), null, null);
    }

    private SettingsStore(@NotNull final Object lock, @Nullable final Path file, @Nullable final SettingsStore root) {
        this.lock = lock;
        this.file = file;
        this.root = root;
    }

    /**
     * The root section of the file, with what it holds; empty if the file does not exist.
     */
    @NotNull
    public static SettingsStore open(@NotNull final Path file) throws IOException {
        final SettingsStore store = new SettingsStore(new Object(), file, null);
        if (Files.isRegularFile(file)) {
            try (Reader reader = Files.newBufferedReader(file, StandardCharsets.UTF_8)) {
                final Object json = new JSONParser().parse(reader);
                if (json instanceof Map) {
                    store.readJson((Map<?, ?>) json);
                }
            } catch (ParseException e) {
                throw new IOException("Invalid settings in " + file + ": " + e, e);
            }
        }
        return store;
    }

    /**
     * An empty root section for the file, which saving writes anew.
     */
    @NotNull
    public static SettingsStore create(@NotNull final Path file) {
        return new SettingsStore(new Object(), file, null);
    }

    /**
     * Writes the whole file this section belongs to; does nothing for settings in memory only.
     */
    public void save() throws IOException {
        final SettingsStore top = getRoot();
        if (top.file == null) {
            return;
        }
        final String json;
        synchronized (lock) {
            json = top.toJson().toJSONString();
        }
        final Path temp = top.file.resolveSibling(top.file.getFileName() + ".tmp");
        try (Writer writer = Files.newBufferedWriter(temp, StandardCharsets.UTF_8)) {
            writer.write(json);
        }
        Files.move(temp, top.file, StandardCopyOption.REPLACE_EXISTING);
    }

    @Nullable
    public String getString(@NotNull final String key, @Nullable final String defaultValue) {
        synchronized (lock) {
            final Object value = values.get(key);
            return value instanceof String ? (String) value : defaultValue;
        }
    }

    public boolean getBoolean(@NotNull final String key, final boolean defaultValue) {
        final String value = getString(key, null);
        return value == null ? defaultValue : Boolean.parseBoolean(value);
    }

    public int getInt(@NotNull final String key, final int defaultValue) {
        final String value = getString(key, null);
        try {
            return value == null ? defaultValue : Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public long getLong(@NotNull final String key, final long defaultValue) {
        final String value = getString(key, null);
        try {
            return value == null ? defaultValue : Long.parseLong(value);
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    /**
     * Sets the value; null removes it.
     */
    public void setString(@NotNull final String key, @Nullable final String value) {
        synchronized (lock) {
            if (value == null) {
                values.remove(key);
            } else {
                values.put(key, value);
            }
        }
    }

    public void setBoolean(@NotNull final String key, final boolean value) {
        setString(key, String.valueOf(value));
    }

    public void setInt(@NotNull final String key, final int value) {
        setString(key, String.valueOf(value));
    }

    public void setLong(@NotNull final String key, final long value) {
        setString(key, String.valueOf(value));
    }

    /**
     * Removes the value, section or list of that name.
     */
    public void remove(@NotNull final String key) {
        synchronized (lock) {
            values.remove(key);
        }
    }

    public void renameSection(@NotNull final String oldKey, @NotNull final String newKey) {
        synchronized (lock) {
            final Object section = values.remove(oldKey);
            if (section != null) {
                values.put(newKey, section);
            }
        }
    }

    /**
     * The child section of that name, created if there is none.
     */
    @NotNull
    public SettingsStore getChild(@NotNull final String key) {
        synchronized (lock) {
            final SettingsStore child = findChild(key);
            if (child != null) {
                return child;
            }
            final SettingsStore created = createSection();
            values.put(key, created);
            return created;
        }
    }

    @Nullable
    public SettingsStore findChild(@NotNull final String key) {
        synchronized (lock) {
            final Object value = values.get(key);
            return value instanceof SettingsStore ? (SettingsStore) value : null;
        }
    }

    /**
     * The list of that name, created if there is none.
     */
    @NotNull
    public SettingsList getList(@NotNull final String key) {
        synchronized (lock) {
            final SettingsList list = findList(key);
            if (list != null) {
                return list;
            }
            final SettingsList created = new SettingsList(this);
            values.put(key, created);
            return created;
        }
    }

    @Nullable
    public SettingsList findList(@NotNull final String key) {
        synchronized (lock) {
            final Object value = values.get(key);
            return value instanceof SettingsList ? (SettingsList) value : null;
        }
    }

    /**
     * Runs the action while no one else reads or changes settings of this file.
     */
    public <T> T runLocked(@NotNull final Supplier<T> action) {
        synchronized (lock) {
            return action.get();
        }
    }

    @Override
    public <T> T update(@NotNull final Supplier<T> change) {
        final T result = runLocked(change);
        saveOrReport();
        return result;
    }

    @Override
    public String toString() {
        synchronized (lock) {
            return values.toString();
        }
    }

    /**
     * A new, still unattached section of the same file.
     */
    @NotNull
    SettingsStore createSection() {
        return new SettingsStore(lock, null, getRoot());
    }

    @NotNull
    Object getLock() {
        return lock;
    }

    /**
     * Saves, and reports a failure on standard error: a change in memory is not undone by it.
     */
    void saveOrReport() {
        try {
            save();
        } catch (IOException e) {
            System.err.println("Could not save settings: " + e);
        }
    }

    @NotNull
    private SettingsStore getRoot() {
        return root != null ? root : this;
    }

    private void readJson(@NotNull final Map<?, ?> json) {
        for (final Map.Entry<?, ?> entry : json.entrySet()) {
            final String key = String.valueOf(entry.getKey());
            final Object value = entry.getValue();
            if (value instanceof Map) {
                final SettingsStore child = createSection();
                child.readJson((Map<?, ?>) value);
                values.put(key, child);
            } else if (value instanceof List) {
                final SettingsList list = new SettingsList(this);
                for (final Object item : (List<?>) value) {
                    final SettingsStore child = createSection();
                    if (item instanceof Map) {
                        child.readJson((Map<?, ?>) item);
                    }
                    list.insert(list.getEntries().size(), child);
                }
                values.put(key, list);
            } else if (value != null) {
                values.put(key, String.valueOf(value));
            }
        }
    }

    @SuppressWarnings("unchecked")
    @NotNull
    private JSONObject toJson() {
        final JSONObject json = new JSONObject();
        for (final Map.Entry<String, Object> entry : values.entrySet()) {
            final Object value = entry.getValue();
            if (value instanceof SettingsStore) {
                json.put(entry.getKey(), ((SettingsStore) value).toJson());
            } else if (value instanceof SettingsList) {
                final JSONArray array = new JSONArray();
                for (final SettingsStore item : ((SettingsList) value).getEntries()) {
                    array.add(item.toJson());
                }
                json.put(entry.getKey(), array);
            } else {
                json.put(entry.getKey(), value);
            }
        }
        return json;
    }
}
