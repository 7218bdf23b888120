package talvatra;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Reports the nodes a working-copy model holds within a range: its files as working-copy changes,
 * its directories (nested roots included, but not their contents) as backup changes.
 */
final class ReporterAdapter implements EntryReporter {
    @NotNull
    private final WorkingCopyModel model;

    public ReporterAdapter(@NotNull WorkingCopyModel model) {
        this.model = model;
    }

    @Override
    public void report(@NotNull Entry range, @NotNull List workingCopyChanges, @NotNull List backupChanges, @NotNull ReportDepth depth) {
        model.collectModels(range, workingCopyChanges, backupChanges, true, false);
    }
}
