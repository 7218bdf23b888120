/*
 * Holds one comparison result, identified by its repository path. That path is the key, the string
 * form and the basis of hasSameFiles. The label computed by ComparisonFactory is returned as the
 * info, and neither side gets separate old or new info.
 */
package talvatra;

import java.util.Objects;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import com.miratra.util.io.TextFormat;

/** A generic comparison of two "contents". */
class ComparisonNode extends FileContents {
	private final RepoPath2 revision;
	private final String label;

	/** @param revision1 not allowed to be null */
	public ComparisonNode(RepoPath2 revision, @Nullable String label, @NotNull FileSide settings1, @NotNull FileSide settings2, @NotNull TextFormat revision1, @NotNull TextFormat revision2, boolean ignoreLineBreaks) {
		// The two sides' settings and revision formats go to the base class; the other base
		// arguments are fixed false or null.
		super(settings1, settings2, false, false, null, null, null, null, null, revision1, revision2);
		this.revision = revision;
		this.label = label;
	}

	@Override
	public String toString() {
		return this.revision.toString();
	}

	@Override
	public Object getKey() {
		return revision;
	}

	@Override
	public boolean hasSameFiles(@NotNull FileContents other) {
		// The cast requires the other contents to also be a ComparisonNode; Objects.equals also
		// matches two null paths.
		return Objects.equals(revision, ((ComparisonNode) other).revision);
	}

	@Override
	@Nullable
	public String getInfo() {
		return label;
	}

	@Override
	@Nullable
	public String getOldInfo() {
		return null;
	}

	@Override
	@Nullable
	public String getNewInfo() {
		return null;
	}
}
