/*
 * Holds, in final fields, the outcome of one comparison: the two input line lists, the merged
 * lines, the conflicts and the kind of each side. The controller builds it in computeMerge and
 * reads it back in showResult, using EMPTY when there is nothing to show.
 */
package talvatra;

import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class PropertyMergeResult {
	public static final PropertyMergeResult EMPTY;
	private final Object payload;
	private final List firstLines;
	private final List secondLines;
	private final List mergedLines;
	private final ConflictInfo conflicts;
	private final ContentKind firstStatus;
	private final ContentKind secondStatus;
	private final boolean modified;

	public PropertyMergeResult(@Nullable Object payload, @Nullable List firstLines, @Nullable List secondLines, @Nullable List mergedLines, @Nullable ConflictInfo conflicts, @NotNull ContentKind firstStatus, @NotNull ContentKind secondStatus, boolean modified) {
		if (firstStatus == null) {
			throwNullArgument(0);
		}

		if (secondStatus == null) {
			throwNullArgument(1);
		}

		this.payload = payload;
		this.firstLines = firstLines;
		this.secondLines = secondLines;
		this.mergedLines = mergedLines;
		this.conflicts = conflicts;
		this.firstStatus = firstStatus;
		this.secondStatus = secondStatus;
		this.modified = modified;
	}

	@Nullable
	public List getFirstLines() {
		// Input lists are exposed through unmodifiable views, while the merged lines below are
		// returned as stored.
		return this.firstLines != null ? Collections.unmodifiableList(this.firstLines) : null;
	}

	@Nullable
	public List getSecondLines() {
		return this.secondLines != null ? Collections.unmodifiableList(this.secondLines) : null;
	}

	@Nullable
	public List getMergedLines() {
		return this.mergedLines;
	}

	@Nullable
	public ConflictInfo getConflicts() {
		return this.conflicts;
	}

	public ContentKind getFirstStatus() {
		return this.firstStatus;
	}

	public ContentKind getSecondStatus() {
		return this.secondStatus;
	}

	static {
		// EMPTY has no lines, no merge and NONE kinds on both sides, and it is not marked
		// modified.
		EMPTY = new PropertyMergeResult(null, null, null, null, null, ContentKind.NONE, ContentKind.NONE, false);
	}

	/**
	 * The number in the message is the constructor parameter position: 6 for secondStatus and 5
	 * for firstStatus.
	 */
	private static void throwNullArgument(int index) {
		Object[] args = new Object[1];
		switch (index) {
			case 1:
				args[0] = "6";
				break;
			default:
				args[0] = "5";
		}
		String msg = String.format("Argument %s for @NotNull parameter must not be null", args);
		throw new IllegalArgumentException(msg);
	}
}
