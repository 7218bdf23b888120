package talvatra;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.subversion.javahl.types.DiffOptions;
import org.jetbrains.annotations.NotNull;

/**
 * Finds which lines of the old side reappear, in order, on the new side. Lines count as equal
 * when they are equal after the whitespace and line ending rules of the diff options.
 */
public final class LineMatcher {
    /**
     * How the matching is searched: a minimal diff, or a patience diff that first anchors on lines
     * that occur once on each side and so keeps moved blocks of common lines apart.
     */
    public enum Strategy {
        MINIMAL,
        PATIENCE
    }

    private final LinePairData data;
    private final DiffOptions options;
    private final Runnable cancelCheck;
    private final Strategy strategy;

    private int[] oldIds;
    private int[] newIds;
    private int[] oldToNew;

    /**
     * The cancel check is run now and then and stops the matching by throwing.
     */
    public LineMatcher(@NotNull final LinePairData data, @NotNull final DiffOptions options, @NotNull final Runnable cancelCheck, @NotNull final Strategy strategy) {
        this.data = data;
        this.options = options;
        this.cancelCheck = cancelCheck;
        this.strategy = strategy;
    }

    /**
     * For each old line the index of the new line it matches, or -1. Matched indexes increase
     * with the old line.
     */
    @NotNull
    public int[] match() {
        final Map<String, Integer> ids = new HashMap<>();
        oldIds = toIds(data.oldLines, ids);
        newIds = toIds(data.newLines, ids);
        oldToNew = new int[oldIds.length];
        Arrays.fill(oldToNew, -1);
        if (strategy == Strategy.PATIENCE) {
            patience(0, oldIds.length, 0, newIds.length);
        } else {
            myers(0, oldIds.length, 0, newIds.length);
        }
        return oldToNew;
    }

    @NotNull
    private int[] toIds(@NotNull final String[] lines, @NotNull final Map<String, Integer> ids) {
        final int[] result = new int[lines.length];
        for (int i = 0; i < lines.length; i++) {
            final String key = normalize(lines[i]);
            Integer id = ids.get(key);
            if (id == null) {
                id = ids.size();
                ids.put(key, id);
            }
            result[i] = id;
        }
        return result;
    }

    @NotNull
    private String normalize(@NotNull String line) {
        if (options.getIgnoreEOLStyle()) {
            line = line.substring(0, line.length() - LineEndings.getLineEnding(line).length());
        }
        if (options.getIgnoreWhitespace()) {
            return line.replaceAll("[ \\t]+", "");
        }
        if (options.getIgnoreSpaceChange()) {
            return line.replaceAll("[ \\t]+", " ").replaceAll(" (\\r\\n|\\n|\\r)?$", "$1");
        }
        return line;
    }

    private void patience(int aLo, int aHi, int bLo, int bHi) {
        while (aLo < aHi && bLo < bHi && oldIds[aLo] == newIds[bLo]) {
            oldToNew[aLo++] = bLo++;
        }
        while (aLo < aHi && bLo < bHi && oldIds[aHi - 1] == newIds[bHi - 1]) {
            oldToNew[--aHi] = --bHi;
        }
        if (aLo == aHi || bLo == bHi) {
            return;
        }
        cancelCheck.run();

        // Lines that occur exactly once on each side are the anchor candidates.
        final Map<Integer, int[]> counts = new HashMap<>();
        for (int i = aLo; i < aHi; i++) {
            final int[] count = counts.computeIfAbsent(oldIds[i], id -> new int[] {0, 0, -1, -1});
            count[0]++;
            count[2] = i;
        }
        for (int j = bLo; j < bHi; j++) {
            final int[] count = counts.get(newIds[j]);
            if (count != null) {
                count[1]++;
                count[3] = j;
            }
        }
        final List<int[]> pairs = new ArrayList<>();
        for (int i = aLo; i < aHi; i++) {
            final int[] count = counts.get(oldIds[i]);
            if (count[0] == 1 && count[1] == 1) {
                pairs.add(new int[] {i, count[3]});
            }
        }
        if (pairs.isEmpty()) {
            myers(aLo, aHi, bLo, bHi);
            return;
        }

        int prevA = aLo;
        int prevB = bLo;
        for (final int[] anchor : longestIncreasing(pairs)) {
            patience(prevA, anchor[0], prevB, anchor[1]);
            oldToNew[anchor[0]] = anchor[1];
            prevA = anchor[0] + 1;
            prevB = anchor[1] + 1;
        }
        patience(prevA, aHi, prevB, bHi);
    }

    /**
     * The longest run of pairs whose new indexes increase, by patience sorting; the pairs come
     * ordered by old index.
     */
    @NotNull
    private static List<int[]> longestIncreasing(@NotNull final List<int[]> pairs) {
        final int[] tails = new int[pairs.size()];
        final int[] previous = new int[pairs.size()];
        int length = 0;
        for (int p = 0; p < pairs.size(); p++) {
            final int value = pairs.get(p)[1];
            int lo = 0;
            int hi = length;
            while (lo < hi) {
                final int mid = (lo + hi) >>> 1;
                if (pairs.get(tails[mid])[1] < value) {
                    lo = mid + 1;
                } else {
                    hi = mid;
                }
            }
            previous[p] = lo > 0 ? tails[lo - 1] : -1;
            tails[lo] = p;
            if (lo == length) {
                length++;
            }
        }
        final List<int[]> result = new ArrayList<>(length);
        for (int p = length > 0 ? tails[length - 1] : -1; p >= 0; p = previous[p]) {
            result.add(0, pairs.get(p));
        }
        return result;
    }

    /**
     * Myers' minimal diff in linear space: splits the ranges at the middle snake and matches both
     * halves.
     */
    private void myers(int aLo, int aHi, int bLo, int bHi) {
        while (aLo < aHi && bLo < bHi && oldIds[aLo] == newIds[bLo]) {
            oldToNew[aLo++] = bLo++;
        }
        while (aLo < aHi && bLo < bHi && oldIds[aHi - 1] == newIds[bHi - 1]) {
            oldToNew[--aHi] = --bHi;
        }
        if (aLo == aHi || bLo == bHi) {
            return;
        }
        final int[] snake = middleSnake(aLo, aHi, bLo, bHi);
        if (snake[0] == aLo && snake[1] == bLo && snake[2] == aHi && snake[3] == bHi) {
            return;
        }
        myers(aLo, snake[0], bLo, snake[1]);
        for (int x = snake[0], y = snake[1]; x < snake[2]; x++, y++) {
            oldToNew[x] = y;
        }
        myers(snake[2], aHi, snake[3], bHi);
    }

    @NotNull
    private int[] middleSnake(final int aLo, final int aHi, final int bLo, final int bHi) {
        final int n = aHi - aLo;
        final int m = bHi - bLo;
        final int delta = n - m;
        final boolean odd = (delta & 1) != 0;
        final int max = (n + m + 1) / 2;
        final int offset = max + 1;
        final int[] forward = new int[2 * max + 3];
        final int[] backward = new int[2 * max + 3];
        for (int d = 0; d <= max; d++) {
            cancelCheck.run();
            for (int k = -d; k <= d; k += 2) {
                int x = k == -d || k != d && forward[offset + k - 1] < forward[offset + k + 1] ? forward[offset + k + 1] : forward[offset + k - 1] + 1;
                int y = x - k;
                final int startX = x;
                final int startY = y;
                while (x < n && y < m && oldIds[aLo + x] == newIds[bLo + y]) {
                    x++;
                    y++;
                }
                forward[offset + k] = x;
                final int reverse = delta - k;
                if (odd && reverse >= -(d - 1) && reverse <= d - 1 && x + backward[offset + reverse] >= n) {
                    return new int[] {aLo + startX, bLo + startY, aLo + x, bLo + y};
                }
            }
            for (int k = -d; k <= d; k += 2) {
                int x = k == -d || k != d && backward[offset + k - 1] < backward[offset + k + 1] ? backward[offset + k + 1] : backward[offset + k - 1] + 1;
                int y = x - k;
                final int startX = x;
                final int startY = y;
                while (x < n && y < m && oldIds[aHi - 1 - x] == newIds[bHi - 1 - y]) {
                    x++;
                    y++;
                }
                backward[offset + k] = x;
                final int reverse = delta - k;
                if (!odd && reverse >= -d && reverse <= d && x + forward[offset + reverse] >= n) {
                    return new int[] {aHi - x, bHi - y, aHi - startX, bHi - startY};
                }
            }
        }
        // Not reached: the paths always meet by d = max.
        return new int[] {aLo, bLo, aHi, bHi};
    }
}
