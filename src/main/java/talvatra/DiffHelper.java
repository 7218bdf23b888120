package talvatra;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Diffs and merges texts given as lines that keep their line endings.
 */
final class DiffHelper {
    private DiffHelper() {
    }

    /**
     * The lines without their line endings, so that lines differing only in them match.
     */
    @NotNull
    public static String[] toLineKeys(@NotNull final String[] lines) {
        final String[] keys = new String[lines.length];
        for (int i = 0; i < lines.length; i++) {
            keys[i] = lines[i].replaceAll("[\r\n]+$", "");
        }
        return keys;
    }

    /**
     * The changed regions of two texts from the line matches, each as {firstStart, firstEnd,
     * secondStart, secondEnd} with end-exclusive line numbers, in text order.
     *
     * @param matches for each first line the index of the second line it matches, or -1
     */
    @NotNull
    public static List<int[]> createDiff(@NotNull final String[] first, @NotNull final String[] second, @NotNull final int[] matches) {
        final List<int[]> changes = new ArrayList<>();
        int i = 0;
        int j = 0;
        while (i < first.length || j < second.length) {
            if (i < first.length && j < second.length && matches[i] == j) {
                i++;
                j++;
                continue;
            }
            final int firstStart = i;
            final int secondStart = j;
            while (i < first.length && matches[i] < 0) {
                i++;
            }
            // The second side's lines up to the next match are new.
            j = Math.max(j, i < first.length ? matches[i] : second.length);
            if (i == firstStart && j == secondStart) {
                // A match that points back: its first line counts as removed.
                i++;
            }
            changes.add(new int[] {firstStart, i, secondStart, j});
        }
        return changes;
    }

    /**
     * Applies the changes of the second text to the first one: unchanged lines keep the first text's
     * line endings, changed regions take the second text's lines. Two texts never conflict, so the
     * conflicts are null.
     *
     * @return the merged lines and the conflicts
     * @throws CancellationException if the monitor is cancelled meanwhile
     */
    @NotNull
    public static HitResult<List<String>, ConflictInfo> merge(@NotNull final String[] first, @NotNull final String[] second,
                                                            @NotNull final List<int[]> changes, @NotNull final MergeSettings settings,
                                                            @NotNull final ProgressMonitor monitor) {
        final List<String> merged = new ArrayList<>();
        int i = 0;
        for (final int[] change : changes) {
            CancellationException.check(monitor);
            while (i < change[0]) {
                merged.add(first[i++]);
            }
            for (int j = change[2]; j < change[3]; j++) {
                merged.add(second[j]);
            }
            i = change[1];
        }
        while (i < first.length) {
            merged.add(first[i++]);
        }
        return new HitResult<>(merged, null);
    }
}
