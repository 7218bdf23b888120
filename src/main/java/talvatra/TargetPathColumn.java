/*
 * Column showing the display path of the parent folder of each pair's source path, from
 * MovePair.getSource.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

final class TargetPathColumn extends LabelProvider {

	public TargetPathColumn() {
		super(MoveDetectionTexts.getTargetPathColumn());
	}

	public String getTargetPath(@NotNull MovePair file) {
		// The path comes from the group and not from the chosen candidate, so it does not change
		// when an alternative is picked.
		return file.getSource().getParent(true).getDisplayPath();
	}

	@Override
	public String getText(@NotNull Object obj) {
		return this.getTargetPath((MovePair)obj);
	}
}
