package talvatra;

import org.jetbrains.annotations.NotNull;

/**
 * Replaces the filtered comparison of a changes view, given also the unfiltered one.
 */
@FunctionalInterface
public interface ComparisonTransform {
    @NotNull
    ComparisonFilter apply(@NotNull LineComparison initial, @NotNull ComparisonFilter filtered);
}
