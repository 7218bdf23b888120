/*
 * Immutable pairing of a source path, a target path and a similarity score; as a Change it is
 * keyed by the target's path, so candidates for one target share an item key.
 */
package talvatra;

public final class MoveCandidate implements Change {
	private final RepoPath2 source;
	private final RepoPath2 target;
	private final double similarity;

	public MoveCandidate(RepoPath2 source, RepoPath2 target, double similarity) {
		this.source = source;
		this.target = target;
		this.similarity = similarity;
	}

	@Override
	public FileKey getItem() {
		return target.getPath();
	}

	public RepoPath2 getSource() {
		return source;
	}

	public RepoPath2 getTarget() {
		return target;
	}

	public double getSimilarity() {
		return similarity;
	}
}
