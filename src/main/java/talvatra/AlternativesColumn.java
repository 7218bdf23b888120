/*
 * A table column that shows move pairs which have competing candidates and sorts them by how many
 * alternatives exist. The sort key is the candidate count minus one.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

final class AlternativesColumn extends AbstractLongColumn {

	public AlternativesColumn() {
		super(MoveDetectionTexts.getAlternativesLabel());
	}

	@Nullable
	public String getParentName(@NotNull MovePair file) {
		// A group with a single candidate shows an empty cell. Otherwise the inherited text is
		// used.
		if (file.getGroup().getCandidates().size() <= 1) {
			return null;
		} else {
			return super.getText(file);
		}
	}

	protected long getDepth(MovePair file) {
		// For example, 3 candidates give a sort key of 2, and 1 candidate gives 0.
		return file.getGroup().getCandidates().size() - 1;
	}

	@Override
	@Nullable
	public String getText(@NotNull Object obj) {
		return this.getParentName((MovePair)obj);
	}

	@Override
	protected long getSortKey(@NotNull Object obj) {
		return this.getDepth((MovePair)obj);
	}
}
