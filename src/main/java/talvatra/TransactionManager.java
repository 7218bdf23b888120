package talvatra;

import java.util.Collection;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

/**
 * Keeps the open transaction frames (one per project whose incoming and outgoing changes are shown)
 * and refreshes their caches from the repositories, now or when the next refresh is due.
 */
public interface TransactionManager {
    /**
     * Adds an opened frame; with refresh, its cache is refreshed at once.
     */
    void addFrame(@NotNull RefreshableCache frame, boolean refresh);

    /**
     * Removes a closed frame; its cache is no longer refreshed.
     */
    void removeFrame(@NotNull RefreshableCache frame);

    /**
     * The open frames.
     */
    @NotNull
    Collection getFrames();

    /**
     * Refreshes all locations of the frame's cache.
     *
     * @param force whether the refresh also runs while the frame is not due
     */
    void refreshFrame(@NotNull RefreshableCache frame, @NotNull RefreshType type, boolean force);

    /**
     * Refreshes only the given locations of the frame's cache.
     */
    void refreshSelectively(@NotNull RefreshableCache frame, @NotNull Set locations, @NotNull RefreshType type, boolean force);

    /**
     * The offline mode; no refresh reaches the repositories while it is on.
     */
    @NotNull
    OfflineMode getPreferences();
}
