/*
 * Column that shows a candidate's similarity as a whole percentage and sorts numerically on the
 * raw value. Used inside a DelegatingColumn, it sorts pairs by their target's similarity.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

final class SimilarityColumn extends PathNodeRenderer {
    /**
     * The title also serves as the key in the applyColumnStates calls of both tables.
     */
    public static final String title = MoveDetectionTexts.getSimilarityColumn();

    public SimilarityColumn() {
        super(title);
    }

    public String formatPercent(@NotNull MoveCandidate assignment) {
        // The value is floored and never rounded. For example, 0.876 becomes "87%" and 0.999
        // becomes "99%".
        return (int) Math.floor(assignment.getSimilarity() * 100.0D) + "%";
    }

    public int compare(@NotNull MoveCandidate assignment1, @NotNull MoveCandidate assignment2, boolean direction) {
        // Sorting uses the raw double, so 0.871 and 0.879 keep their order even though both show
        // "87%".
        return ComparatorUtils.applyDirection(ComparatorUtils.compare(assignment1.getSimilarity(), assignment2.getSimilarity()), direction);
    }

    @Override
    public boolean isSortable() {
        return true;
    }

    @Override
    public String getText(@NotNull Object obj) {
        return this.formatPercent((MoveCandidate)obj);
    }

    @Override
    public int compare(@NotNull Object obj1, @NotNull Object obj2, boolean obj) {
        return this.compare((MoveCandidate)obj1, (MoveCandidate)obj2, obj);
    }
}
