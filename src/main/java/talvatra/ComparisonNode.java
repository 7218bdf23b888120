package talvatra;

import java.util.Objects;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import com.miratra.util.io.Revision;

/** A generic comparison of two "contents". */
class ComparisonNode extends ComparisonContents {
	/**
	 * Comparisons are keyed by this repository path, not by the label, so equal paths count as the
	 * same contents.
	 */
	private final RepoPath2 revision;
	private final String label;

	/** @param revision1 not allowed to be null */
	public ComparisonNode(RepoPath2 revision, @Nullable String label, @NotNull ContentSettings settings1, @NotNull ContentSettings settings2, @NotNull Revision revision1, @NotNull Revision revision2, boolean ignoreLineBreaks) {
		super(settings1, settings2, false, false, null, null, null, null, null, revision1, revision2, ignoreLineBreaks);
		this.revision = revision;
		this.label = label;
	}

	@Override
	public String toString() {
		return this.revision.toString();
	}

	@Override
	protected Object getKey() {
		return revision;
	}

	@Override
	protected boolean equalsKey(ComparisonContents other) {
		// Assumes other is a ComparisonNode; any other subclass throws ClassCastException.
		return Objects.equals(revision, ((ComparisonNode) other).revision);
	}

	@Override
	@Nullable
	protected String getDisplayName() {
		return label;
	}

	@Override
	@Nullable
	protected String getSubtitle() {
		return null;
	}

	@Override
	@Nullable
	protected String getTooltip() {
		return null;
	}
}
