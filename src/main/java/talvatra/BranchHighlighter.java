package talvatra;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Graph style that stresses what the selected revision was merged into and merged from: the
 * connectors of those revisions keep their colors, all others are drawn in the unavailable color.
 * Without a selected revision every connector keeps its color.
 */
final class BranchHighlighter extends BaseGraphRenderer {
    @NotNull
    private final MergeInfoCache mergeTargets;
    @NotNull
    private final MergeInfoStore mergeSources;
    private final Set<NodeIdRevision> highlighted = new HashSet<>();

    BranchHighlighter(@NotNull final MergeInfoCache mergeTargets, @NotNull final MergeInfoStore mergeSources, @NotNull final GraphColors2 colorScheme, @NotNull final ColorLookup lookup) {
        super(colorScheme, lookup);
        this.mergeTargets = mergeTargets;
        this.mergeSources = mergeSources;
    }

    /**
     * Takes the revisions related to the selected one anew; null for no selection.
     */
    public void updateHighlight(@Nullable final RevisionRow selected, @NotNull final RevisionGraphIndex graph) {
        highlighted.clear();
        if (selected == null) {
            return;
        }

        final GraphRevision revision = (GraphRevision) selected;
        highlighted.add(revision.getRevision());
        for (final Object target : mergeTargets.getMergeTargets(revision)) {
            highlighted.add((NodeIdRevision) target);
        }
        for (final Object merge : (List<?>) mergeSources.getMergesFor(revision)) {
            highlighted.add(((MergeStep) merge).getSource());
        }
    }

    @Override
    protected void fillCells(final Ref parentRef, final List children, final boolean alreadyFilled, final GraphDrawState graphItem) {
        super.fillCells(parentRef, children, alreadyFilled, graphItem);
        if (!highlighted.isEmpty() && !isHighlighted(parentRef.getNode())) {
            graphItem.setColor(palette.getConnectorUnavailableColor());
        }
    }

    private boolean isHighlighted(@Nullable final Object node) {
        return node instanceof GraphRevision && highlighted.contains(((GraphRevision) node).getRevision());
    }
}
