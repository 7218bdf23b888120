package talvatra;

import java.util.Arrays;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Which root lines (rows of the combined text) of a comparison are shown. With the filter on,
 * only changed lines and a few lines of context around them are shown; the rest collapses.
 */
public final class ComparisonFilter {
    /**
     * The unchanged lines shown above and below each change.
     */
    private static final int CONTEXT_LINES = 3;

    @NotNull
    private final boolean[] shown;

    private ComparisonFilter(@NotNull final boolean[] shown) {
        this.shown = shown;
    }

    /**
     * @param changes the line changes, null if no line diff was possible (then all is shown)
     * @param enabled whether the filter is on; off shows every line
     */
    @NotNull
    public static ComparisonFilter create(@NotNull final LineComparison comparison, @Nullable final List<LineChange> changes, final boolean enabled,
                                          @NotNull final MoveOptions moveOptions) {
        final ComparedText text = comparison.getCombinedText();
        final int size = text.size();
        final boolean[] shown = new boolean[size];
        if (!enabled || changes == null) {
            Arrays.fill(shown, true);
            return new ComparisonFilter(shown);
        }
        for (int line = 0; line < size; line++) {
            // A line missing on one side is part of a change.
            if (text.getOldLine(line) == -1 || text.getNewLine(line) == -1) {
                final int root = text.getRootLine(line);
                final int from = Math.max(0, root - CONTEXT_LINES);
                final int to = Math.min(size, root + CONTEXT_LINES + 1);
                Arrays.fill(shown, from, to, true);
            }
        }
        return new ComparisonFilter(shown);
    }

    public boolean isShown(final int rootLine) {
        return rootLine < 0 || rootLine >= shown.length || shown[rootLine];
    }

    /**
     * A filter that also shows the root lines from start (inclusive) to stop (exclusive), which
     * the user's edit has touched.
     */
    @NotNull
    public ComparisonFilter withEdit(final int start, final int stop, @NotNull final LineEdit edit) {
        final boolean[] result = shown.clone();
        final int from = Math.min(Math.max(0, start), result.length);
        final int to = Math.max(from, Math.min(result.length, stop));
        Arrays.fill(result, from, to, true);
        return new ComparisonFilter(result);
    }
}
