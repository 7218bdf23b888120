package talvatra;

import java.util.Arrays;
import java.util.Comparator;

import org.jetbrains.annotations.Nullable;

/**
 * Comparison helpers for sorting: null-safe comparisons, in which null sorts first, and the sort
 * direction of a table column.
 */
public final class ComparatorUtils {
    /**
     * Orders strings alphabetically, ignoring case first and then by case.
     */
    public static final Comparator<String> ALPHABETICAL = String.CASE_INSENSITIVE_ORDER.thenComparing(Comparator.naturalOrder());

    private ComparatorUtils() {
    }

    public static <T extends Comparable<? super T>> int compare(@Nullable T a, @Nullable T b) {
        if (a == null || b == null) {
            return compare((Object)a, (Object)b);
        }
        return a.compareTo(b);
    }

    /**
     * Orders only by presence: null before non-null; two non-null values are equal.
     */
    public static int compare(@Nullable Object a, @Nullable Object b) {
        if (a == null) {
            return b == null ? 0 : -1;
        }
        return b == null ? 1 : 0;
    }

    public static int compare(long a, long b) {
        return Long.compare(a, b);
    }

    public static int compare(int a, int b) {
        return Integer.compare(a, b);
    }

    public static int compare(double a, double b) {
        return Double.compare(a, b);
    }

    /**
     * Orders false before true.
     */
    public static int compare(boolean a, boolean b) {
        return Boolean.compare(a, b);
    }

    /**
     * Keeps the result for ascending order and reverses it otherwise.
     */
    public static int applyDirection(int result, boolean ascending) {
        return ascending ? result : -result;
    }

    public static boolean areEqual(@Nullable byte[] a, @Nullable byte[] b) {
        return Arrays.equals(a, b);
    }
}
