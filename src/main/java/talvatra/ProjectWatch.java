package talvatra;

import java.io.IOException;
import java.nio.file.Path;
import java.util.Collection;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The program's side of the status cache process: reads and sets the roots the cache serves and
 * asks it to refresh paths the program changed.
 */
public final class ProjectWatch implements ErrorBackoff {

    /**
     * Shared by all watches, so a cache error is shown once per program run.
     */
    private static volatile long lastErrorTime;

    @NotNull
    private final StatusCache4 cache;

    /**
     * @param settings the status cache settings the watch works for
     * @param context  where connection errors are shown
     */
    public ProjectWatch(@NotNull final RefreshSettings settings, @NotNull final ActionContext2 context) {
        this.cache = new StatusCache4(this, context);
    }

    /**
     * Whether a status cache process runs and answers.
     */
    public boolean isAvailable() {
        return cache.connectQuick();
    }

    /**
     * The root directories the cache serves; null when no cache process can be reached.
     */
    @Nullable
    public List readRoots() throws IOException {
        return cache.fetchStatuses();
    }

    /**
     * Sets the root directories the cache serves.
     *
     * @param clear whether the cache drops what it knows and scans the roots anew
     * @return false when no cache process can be reached
     */
    public boolean writeRoots(@NotNull final Collection roots, final boolean clear) throws IOException {
        return cache.sendBatch(roots, clear);
    }

    /**
     * Asks the cache to read the path from disk again.
     *
     * @param recursive whether the path's subtree is refreshed too
     * @param children  whether the children of the path are refreshed too
     */
    public void refresh(@NotNull final Path path, final boolean recursive, final boolean children) {
        cache.updateEntry(path, recursive, children);
    }

    @Override
    public long getLastErrorTime() {
        return lastErrorTime;
    }

    @Override
    public void setLastErrorTime(final long lastErrorTime) {
        ProjectWatch.lastErrorTime = lastErrorTime;
    }
}
