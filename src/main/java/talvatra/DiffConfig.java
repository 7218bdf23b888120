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
    /**
     * Whether whitespace at the start, at the end and inside a line counts, as a changes view's
     * whitespace options choose.
     */
    private final boolean ignoreLeading;
    private final boolean ignoreTrailing;
    private final boolean ignoreInner;

    public DiffConfig(@NotNull final DiffOptions options, @NotNull final DiffAlgorithm algorithm) {
        this(options, algorithm, false, false, false);
    }

    public DiffConfig(@NotNull final DiffOptions options, @NotNull final DiffAlgorithm algorithm, final boolean ignoreLeading, final boolean ignoreTrailing, final boolean ignoreInner) {
        this.options = options;
        this.algorithm = algorithm;
        this.ignoreLeading = ignoreLeading;
        this.ignoreTrailing = ignoreTrailing;
        this.ignoreInner = ignoreInner;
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
     * The line as the line diff compares it: without the whitespace this configuration ignores;
     * the line ending is kept.
     */
    @NotNull
    public String strip(@NotNull final String line) {
        final String ending = LineEndings.getLineEnding(line);
        String text = line.substring(0, line.length() - ending.length());
        final String leading = text.substring(0, text.length() - text.stripLeading().length());
        text = text.substring(leading.length());
        final String trailing = text.substring(text.stripTrailing().length());
        text = text.substring(0, text.length() - trailing.length());
        if (ignoreInner) {
            text = text.replaceAll("\\s+", "");
        }
        return (ignoreLeading ? "" : leading) + text + (ignoreTrailing ? "" : trailing) + ending;
    }

    /**
     * Whether both configurations compute the same line diffs: equal line rules, the same
     * algorithm strategy and the same ignored whitespace.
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
                && a.algorithm.getStrategy() == b.algorithm.getStrategy()
                && a.ignoreLeading == b.ignoreLeading && a.ignoreTrailing == b.ignoreTrailing && a.ignoreInner == b.ignoreInner;
    }

    @Override
    public boolean equals(final Object o) {
        return o instanceof DiffConfig && isEquivalent(this, (DiffConfig) o);
    }

    @Override
    public int hashCode() {
        return Objects.hash(options.getIgnoreWhitespace(), options.getIgnoreSpaceChange(), options.getIgnoreEOLStyle(), algorithm.getStrategy(), ignoreLeading, ignoreTrailing, ignoreInner);
    }
}
