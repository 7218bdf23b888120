/*
 * Supplies connector, node, border, row and dot colors for the revision graph on top of
 * AbstractGraphStyle. The static classify method inspects a parent reference's children and
 * reports how they link to the parent's node, and subclasses use that to style connectors. Node
 * and border colors come from the GraphColors2 scheme. Connector and dot colors come from a
 * GraphPalette built from the same ColorLookup handed to the superclass.
 */
package talvatra;

import java.util.Iterator;
import java.util.List;

import org.eclipse.swt.graphics.Color;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

abstract class BaseGraphRenderer extends AbstractGraphStyle {

	private final GraphColors2 colorScheme;
	protected final GraphPalette palette;

	/**
	 * The three passes run in priority order. A direct-parent link in any child gives COPY and
	 * wins over a secondary-parent link (LOCATION), which in turn wins over a general link (a
	 * merge). A merge with no MergeStep found is treated as complete. If no child links to the
	 * parent's node, CacheException2 is thrown, so an empty list always throws.
	 */
	protected static RevisionRelation classify(Ref parentRef, List children) {
		final GraphNode repositoryNode = (GraphNode) parentRef.getNode();
		for (Iterator iterator = children.iterator(); iterator.hasNext(); ) {
			final CommitRow revisionNodeItem = (CommitRow) iterator.next();
			final GraphNode revisionNode = (GraphNode) revisionNodeItem.getLayout();
			if (revisionNode.getParent() == repositoryNode) {
				return RevisionRelation.COPY;
			}
		}
		for (Iterator iterator = children.iterator(); iterator.hasNext(); ) {
			final CommitRow revisionNodeItem = (CommitRow) iterator.next();
			final GraphNode revisionNode = (GraphNode) revisionNodeItem.getLayout();
			if (revisionNode.getSecondaryParents().contains(repositoryNode)) {
				return RevisionRelation.LOCATION;
			}
		}
		for (Iterator iterator = children.iterator(); iterator.hasNext(); ) {
			final CommitRow revisionNodeItem = (CommitRow) iterator.next();
			final GraphNode revisionNode = (GraphNode) revisionNodeItem.getLayout();
			if (revisionNode.getAllLinks().contains(repositoryNode)) {
				final MergeStep mergeSource = revisionNode.findMergeStep(repositoryNode);
				return mergeSource == null || mergeSource.isCompletelyMerged()
						? RevisionRelation.MERGE_COMPLETE
						: RevisionRelation.MERGE_PARTIAL;
			}
		}
		throw new CacheException2();
	}

	protected BaseGraphRenderer(GraphColors2 colorScheme, ColorLookup lookup) {
		super(lookup);

		this.colorScheme = colorScheme;
		this.palette = new GraphPalette(lookup);
	}

	@Override
	protected void fillCells(Ref parentRef, List children, boolean alreadyFilled, GraphDrawState graphItem) {
		// The parent's index is checked for null before unboxing, and its value selects the
		// connector color by layer, so connectors in the same layer share a color.
		final int layer = (Integer) Preconditions.checkNotNull((Integer) parentRef.getIndex().get());
		graphItem.setColor(palette.getConnectorColors().getConnectorColor(layer));
	}

	@Override
	@NotNull
	protected Color getAttributeColor(@NotNull Attribute node) {
		final Color color = colorScheme.getNodeColor(node);
		return color;
	}

	@Override
	@NotNull
	public Color getDefaultColor() {
		final Color color = colorScheme.getBorderColor();
		return color;
	}

	@Override
	@Nullable
	public final Color getRowColor(@NotNull CommitRow item, boolean selected) {
		// This method is final and returns null, so no subclass can give rows a background color.
		return null;
	}

	@Override
	@NotNull
	public Color getDotColor(@NotNull CommitRow item) {
		final Color color = palette.getDotColor();
		return color;
	}
}
