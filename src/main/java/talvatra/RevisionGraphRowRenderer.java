/*
 * Styles each connector according to the relation that BaseGraphRenderer.classify reports between
 * a parent and its children.
 */
package talvatra;

import java.util.List;

import org.jetbrains.annotations.NotNull;

final class RevisionGraphRowRenderer extends BaseGraphRenderer {

	public RevisionGraphRowRenderer(@NotNull GraphColors2 colorScheme, @NotNull ColorLookup lookup) {
		super(colorScheme, lookup);
	}

	@Override
	protected void fillCells(Ref parentRef, List children, boolean alreadyFilled, GraphDrawState graphItem) {
		final RevisionRelation relation = classify(parentRef, children);
		// Location links get the unavailable color and style 1, with no layer color. Copies keep
		// only the base layer color. Both kinds of merge get style 1 plus the layer color, and a
		// merge is dashed only when it is partial.
		if (relation == RevisionRelation.LOCATION) {
			graphItem.setColor(palette.getConnectorUnavailableColor());
			graphItem.setStyle(1);
		} else if (relation == RevisionRelation.COPY) {
			super.fillCells(parentRef, children, alreadyFilled, graphItem);
		} else if (relation == RevisionRelation.MERGE_COMPLETE) {
			graphItem.setDashed(false);
			graphItem.setStyle(1);
			super.fillCells(parentRef, children, alreadyFilled, graphItem);
		} else if (relation == RevisionRelation.MERGE_PARTIAL) {
			graphItem.setDashed(true);
			graphItem.setStyle(1);
			super.fillCells(parentRef, children, alreadyFilled, graphItem);
		} else {
			throw new CacheException2();
		}
	}
}
