/*
 * Maps keys to values stamped with their insertion time, and get treats an entry as missing once
 * its age reaches the time-to-live.
 */
package talvatra;

import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.Nullable;

final class TimedCache {
	private final Map entries;
	private final long ttlMillis;

	public TimedCache(long ttlMillis) {
		this.ttlMillis = ttlMillis;
		entries = new HashMap();
	}

	@Nullable
	public Object get(Object key) {
		TimedCacheEntry entry = (TimedCacheEntry) entries.get(key);
		long currentTimeMillis = System.currentTimeMillis();
		// With ttlMillis 1000, a value put at 5000 is returned at 5999 but not at 6000, since 5000
		// > 5000 is false; stale entries stay in the map until overwritten or cleared.
		if (entry != null && entry.getTimestamp() > currentTimeMillis - ttlMillis) {
			return entry.getValue();
		}
		return null;
	}

	public void put(Object key, Object value) {
		entries.put(key, new TimedCacheEntry(System.currentTimeMillis(), value));
	}

	public void clear() {
		entries.clear();
	}
}
