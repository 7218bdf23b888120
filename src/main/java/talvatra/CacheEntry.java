/*
 * Holds one cached status map together with the time it was stored, its root path and an optional
 * monitor that watches for changes. The constructor copies the map into a new HashMap, so later
 * changes to the caller's map do not reach the entry; getMap returns that copy itself.
 */
package talvatra;

import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.Nullable;

final class CacheEntry {
    private final Map map;
    private final long timestamp;
    private final Path path;
    private final VirtualMonitor timer;

    public CacheEntry(Map map, long timestamp, Path path, @Nullable VirtualMonitor timer) {
        this.path = path;
        this.map = new HashMap(map);
        this.timestamp = timestamp;
        this.timer = timer;
    }

    public Map getMap() {
        return this.map;
    }

    public long getTimestamp() {
        return this.timestamp;
    }

    @Nullable
    public VirtualMonitor getTimer() {
        return this.timer;
    }
}
