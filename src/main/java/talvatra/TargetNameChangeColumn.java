/*
 * Column that shows the source parent folder's display path when it differs from the target's
 * parent. Otherwise the cell stays empty.
 */
package talvatra;

import java.util.Objects;

import org.jetbrains.annotations.NotNull;

final class TargetNameChangeColumn extends LabelProvider {

	public TargetNameChangeColumn() {
		super(MoveDetectionTexts.getSourcePathColumn());
	}

	public String getChangedTargetName(@NotNull MoveCandidate assignment) {
		RepoPath2 oldCommonParent = assignment.getSource().getParent(true);
		RepoPath2 newCommonParent = assignment.getTarget().getParent(false);
		// Equal parents yield null, which leaves the cell blank for pure renames.
		return Objects.equals(newCommonParent, oldCommonParent) ? null : oldCommonParent.getDisplayPath();
	}

	@Override
	public String getText(@NotNull Object obj) {
		return this.getChangedTargetName((MoveCandidate)obj);
	}
}
