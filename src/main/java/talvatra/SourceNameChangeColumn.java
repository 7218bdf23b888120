/*
 * Column that shows a candidate's old file name only when the move renamed it. Otherwise the cell
 * stays empty.
 */
package talvatra;

import java.util.Objects;

import org.jetbrains.annotations.NotNull;

final class SourceNameChangeColumn extends LabelProvider {

	public SourceNameChangeColumn() {
		super(MoveDetectionTexts.getSourceColumn());
	}

	public String getChangedSourceName(@NotNull MoveCandidate assignment) {
		String oldName = assignment.getSource().getName();
		String newName = assignment.getTarget().getName();
		// For example, a.txt to b.txt shows "a.txt", and x.txt to x.txt gives null.
		return Objects.equals(newName, oldName) ? null : oldName;
	}

	@Override
	public String getText(@NotNull Object obj) {
		return this.getChangedSourceName((MoveCandidate)obj);
	}
}
