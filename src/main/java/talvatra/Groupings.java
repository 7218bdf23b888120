package talvatra;

import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Sorts by several groupings in turn: the second decides only between items the first finds
 * equal, and so on.
 */
final class Groupings {

    private Groupings() {
    }

    @SafeVarargs
    @NotNull
    public static <T> Comparator<T> combine(@NotNull Comparator<? super T>... groupings) {
        final List<Comparator<? super T>> order = Arrays.asList(groupings);
        return (a, b) -> {
            for (Comparator<? super T> grouping : order) {
                final int result = grouping.compare(a, b);
                if (result != 0) {
                    return result;
                }
            }
            return 0;
        };
    }
}
