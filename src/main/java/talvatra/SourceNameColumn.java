/*
 * Filter for the panel's table that matches the file name of each pair's source path.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

class SourceNameColumn extends PatternMatcher {

	final SmartMovePanel panel;

	SourceNameColumn(SmartMovePanel panel, boolean columnContext) {
		super(columnContext);
		this.panel = panel;
	}

	/**
	 * Only the file name is matched, not the parent folders.
	 */
	protected String getText(@NotNull MovePair file) {
		return file.getSource().getName();
	}

	@Override
	protected String getText(@NotNull Object obj) {
		return this.getText((MovePair)obj);
	}
}
