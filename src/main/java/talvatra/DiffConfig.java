package talvatra;

import java.util.Objects;

import org.apache.subversion.javahl.types.DiffOptions;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * How line diffs are computed: the whitespace and line-ending options and the algorithm.
 */
public final class DiffConfig {
    @NotNull
    private final DiffOptions options;
    @NotNull
    private final DiffAlgorithm algorithm;

    public DiffConfig(@NotNull final DiffOptions options, @NotNull final DiffAlgorithm algorithm) {
        this.options = options;
        this.algorithm = algorithm;
    }

    @NotNull
    public DiffOptions getOptions() {
        return options;
    }

    @NotNull
    public DiffAlgorithm getAlgorithm() {
        return algorithm;
    }

    /**
     * Whether both configurations compute the same line diffs: equal line rules and the same
     * algorithm strategy.
     */
    public static boolean isEquivalent(@Nullable final DiffConfig a, @Nullable final DiffConfig b) {
        if (a == null || b == null) {
            return a == b;
        }
        final DiffOptions o1 = a.options;
        final DiffOptions o2 = b.options;
        return o1.getIgnoreWhitespace() == o2.getIgnoreWhitespace()
                && o1.getIgnoreSpaceChange() == o2.getIgnoreSpaceChange()
                && o1.getIgnoreEOLStyle() == o2.getIgnoreEOLStyle()
                && a.algorithm.getStrategy() == b.algorithm.getStrategy();
    }

    @Override
    public boolean equals(final Object o) {
        return o instanceof DiffConfig && isEquivalent(this, (DiffConfig) o);
    }

    @Override
    public int hashCode() {
        return Objects.hash(options.getIgnoreWhitespace(), options.getIgnoreSpaceChange(), options.getIgnoreEOLStyle(), algorithm.getStrategy());
    }
}
