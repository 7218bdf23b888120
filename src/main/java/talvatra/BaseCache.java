package talvatra;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A settings file that is read once when opened and written back on save. An unreadable file is set
 * aside (renamed to NAME.corrupt) and the settings start empty, so that opening never fails.
 */
public abstract class BaseCache {
    private static final Logger2 LOG = LoggerFactory.getLogger("talvatra.settings");

    @NotNull
    protected final Path file;
    /**
     * The root section of the file.
     */
    @NotNull
    protected final SettingsStore store;
    private volatile boolean active;

    /**
     * Opens the settings of the file for the owner and adds them to the set of open settings.
     */
    protected BaseCache(@NotNull Path file, @Nullable Object owner, @NotNull Set caches) {
        this.file = file;
        this.store = open(file);
        //noinspection unchecked
        caches.add(this);
    }

    /**
     * As the other constructor; the settings of older versions, kept in legacyFileName next to the
     * file, are not read any more.
     */
    protected BaseCache(@NotNull Path file, @Nullable Object owner, @NotNull String legacyFileName, @NotNull Set caches) {
        this(file, owner, caches);
    }

    @NotNull
    private static SettingsStore open(@NotNull Path file) {
        try {
            return SettingsStore.open(file);
        } catch (IOException e) {
            LOG.error("Settings file " + file + " is unreadable, starting with empty settings", e);
            try {
                Files.move(file, file.resolveSibling(file.getFileName() + ".corrupt"), StandardCopyOption.REPLACE_EXISTING);
            } catch (IOException moveError) {
                LOG.error("Can't set aside " + file, moveError);
            }
            return new SettingsStore();
        }
    }

    /**
     * Writes the settings to the file; a failure is logged, the settings in memory stay.
     */
    public void save() {
        try {
            store.save();
        } catch (IOException e) {
            LOG.error("Can't write settings file " + file, e);
        }
    }

    /**
     * Whether the settings are marked as switched on; stored with them.
     */
    public boolean isEnabled() {
        return store.getBoolean("enabled", false);
    }

    public void setEnabled(boolean enabled) {
        store.update(() -> {
            store.setBoolean("enabled", enabled);
            return null;
        });
    }

    /**
     * Whether the settings are in use by the running process; not stored.
     */
    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }
}
