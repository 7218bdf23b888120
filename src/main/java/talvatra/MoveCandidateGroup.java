/*
 * Groups the candidates for one target; the constructor rejects an empty list and any candidate
 * whose target is not the very same object (identity, not equals).
 */
package talvatra;

import java.util.Collections;
import java.util.List;

public final class MoveCandidateGroup {
	private final RepoPath2 target;
	private final List candidates;

	public MoveCandidateGroup(RepoPath2 target, List candidates) {
		Preconditions.checkArgument(!candidates.isEmpty());
		for (Object candidate : candidates) {
			MoveCandidate moveCandidate = (MoveCandidate) candidate;
			Preconditions.checkArgument(moveCandidate.getTarget() == target);
		}

		this.target = target;
		this.candidates = candidates;
	}

	@Override
	public String toString() {
		// Only the first candidate's source and similarity are printed; the constructor guarantees
		// that a first element exists.
		return "(" + target + ", " + ((MoveCandidate) candidates.get(0)).getSource() + "=" + ((MoveCandidate) candidates.get(0)).getSimilarity() + ")";
	}

	public RepoPath2 getTarget() {
		return target;
	}

	public List getCandidates() {
		// No copy is made, so this read-only view still reflects later changes to the list passed
		// in.
		return Collections.unmodifiableList(candidates);
	}
}
