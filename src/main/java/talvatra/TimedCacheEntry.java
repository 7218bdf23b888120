/*
 * Pairs a value with the millisecond timestamp TimedCache checks to decide whether it has expired.
 */
package talvatra;

final class TimedCacheEntry {
	private final long timestamp;
	private final Object value;

	public TimedCacheEntry(long timestamp, Object value) {
		this.timestamp = timestamp;
		this.value = value;
	}

	public long getTimestamp() {
		return timestamp;
	}

	public Object getValue() {
		return value;
	}
}
