/*
 * Sequential int identifiers used as icon rows by StatusPresentation. Static initializers run in
 * textual order, so normal is 0 and unscanned is 18, and inserting or moving a constant shifts
 * every later value.
 */
package talvatra;

public final class StatusKind {
	private static int count;

	public static final int normal = count++;
	public static final int modified = count++;
	public static final int unversioned = count++;
	public static final int missing = count++;
	public static final int added = count++;
	public static final int deleted = count++;
	public static final int removed = count++;
	public static final int replaced = count++;
	public static final int copied = count++;
	public static final int moved = count++;
	public static final int historyScheduled = count++;
	public static final int historyScheduledModified = count++;
	public static final int ignored = count++;
	public static final int conflict = count++;
	public static final int obstructed = count++;
	public static final int nestedRoot = count++;
	public static final int incomplete = count++;
	public static final int remote = count++;
	public static final int unscanned = count++;

	/**
	 * After class initialization this is 19, one past the last identifier.
	 */
	public static int getCount() {
		return count;
	}
}
