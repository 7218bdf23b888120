package talvatra;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * The directories used most recently, newest first, stored as a list in the settings.
 */
public final class RecentDirectories {
    private static final String PATH_KEY = "path";

    private final List<String> directories = new ArrayList<>();

    /**
     * Replaces the directories with those stored under the key.
     */
    public void load(@NotNull final String key, @NotNull final SettingsStore store) {
        directories.clear();
        for (final SettingsStore entry : store.getList(key).getEntries()) {
            final String directory = entry.getString(PATH_KEY, null);
            if (directory != null) {
                directories.add(directory);
            }
        }
    }

    public void save(@NotNull final String key, @NotNull final SettingsStore store) {
        store.getList(key).write(directories, (directory, entry) -> entry.setString(PATH_KEY, directory));
    }

    /**
     * Puts the directory first, dropping an earlier entry of it and the oldest ones beyond max.
     */
    public void add(@NotNull final String directory, final int max) {
        directories.remove(directory);
        directories.add(0, directory);
        while (directories.size() > max) {
            directories.remove(directories.size() - 1);
        }
    }

    @NotNull
    public List<String> getDirectories() {
        return directories;
    }
}
