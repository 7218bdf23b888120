/*
 * Extends GraphPalette with merge-related colors, each read by a fixed key through the inherited
 * colors lookup. Each state (merge, merge-now, not-merged) has a plain key and a ".selected" key
 * for selected rows.
 */
package talvatra;

import org.eclipse.swt.graphics.Color;
import org.jetbrains.annotations.NotNull;

public final class MergeColorPalette extends GraphPalette {

	public MergeColorPalette(@NotNull ColorLookup lookup) {
		super(lookup);
	}

	public Color getMergeSelectedColor() {
		return colors.getColor("graph.merge.selected");
	}

	public Color getMergeColor() {
		return colors.getColor("graph.merge");
	}

	public Color getMergeNowSelectedColor() {
		return colors.getColor("graph.merge-now.selected");
	}

	public Color getMergeNowColor() {
		return colors.getColor("graph.merge-now");
	}

	public Color getNotMergedSelectedColor() {
		return colors.getColor("graph.not-merged.selected");
	}

	public Color getNotMergedColor() {
		return colors.getColor("graph.not-merged");
	}
}
