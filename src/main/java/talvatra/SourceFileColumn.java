/*
 * Column showing the file name of each pair's source path, taken from MovePair.getSource. Its
 * header text comes from getTargetColumn.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

final class SourceFileColumn extends LabelProvider {

	public SourceFileColumn() {
		super(MoveDetectionTexts.getTargetColumn());
	}

	public String getSourcePath(@NotNull MovePair file) {
		return file.getSource().getName();
	}

	@Override
	public String getText(@NotNull Object obj) {
		return this.getSourcePath((MovePair)obj);
	}
}
