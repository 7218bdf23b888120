package talvatra;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A line matching strategy, optionally bound to the lines it matches: compute() pairs each old
 * line with the new line it matches.
 */
public final class DiffAlgorithm {
    @NotNull
    private final LineMatcher.Strategy strategy;
    @Nullable
    private final LinePairData input;
    @Nullable
    private final DiffSettings settings;
    @Nullable
    private final ProgressMonitor monitor;

    public DiffAlgorithm(@NotNull final LineMatcher.Strategy strategy) {
        this(null, null, null, strategy);
    }

    public DiffAlgorithm(@Nullable final LinePairData input, @Nullable final DiffSettings settings, @Nullable final ProgressMonitor monitor,
                         @NotNull final LineMatcher.Strategy strategy) {
        this.input = input;
        this.settings = settings;
        this.monitor = monitor;
        this.strategy = strategy;
    }

    @NotNull
    public LineMatcher.Strategy getStrategy() {
        return strategy;
    }

    /**
     * For each old line the index of the new line it matches, or -1.
     *
     * @throws CancellationException if the monitor is cancelled meanwhile
     */
    @NotNull
    public int[] compute() throws CancellationException {
        if (input == null || settings == null || monitor == null) {
            throw new IllegalStateException("No lines to compute a diff of");
        }
        final ProgressMonitor progress = monitor;
        return new LineMatcher(input, settings.getOptions(), () -> CancellationException.check(progress), strategy).match();
    }
}
