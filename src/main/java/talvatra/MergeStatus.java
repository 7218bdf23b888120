/*
 * Fixed set of merge states held as shared constants. The private constructor allows no other
 * instances, so states can be compared by identity, and toString gives each one's label.
 */
package talvatra;

public class MergeStatus {
	public static final MergeStatus notYetMerged = new MergeStatus("not-yet-merged");
	public static final MergeStatus merged = new MergeStatus("merged");
	public static final MergeStatus mergedNow = new MergeStatus("merged-now");
	public static final MergeStatus notMergeable = new MergeStatus("not-mergeable");
	public static final MergeStatus unknown = new MergeStatus("unknown");
	private final String label;

	private MergeStatus(String label) {
		this.label = label;
	}

	@Override
	public String toString() {
		return this.label;
	}
}
