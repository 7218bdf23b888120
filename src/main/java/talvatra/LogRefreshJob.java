package talvatra;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * While a log is continued in the background, shows the revisions found so far in the log table;
 * once the table is gone it raises the abort flag, so the log run stops.
 */
final class LogRefreshJob extends DelayedJob {
    @NotNull
    private final TableWrapper table;
    /**
     * The revision nodes of the log, which the log run appends to; locked while read or changed.
     */
    @NotNull
    private final List entries;
    @NotNull
    private final LogListModel model;
    @NotNull
    private final boolean[] abortFlag;

    LogRefreshJob(@NotNull LogContinueTask task, int delay, boolean restartDelay, @NotNull TableWrapper table, @NotNull List entries,
                  @NotNull LogListModel model, @NotNull boolean[] abortFlag) {
        super(delay, restartDelay, table.getControl());
        this.table = table;
        this.entries = entries;
        this.model = model;
        this.abortFlag = abortFlag;
    }

    @Override
    protected void execute() {
        if (table.isDisposed()) {
            abortFlag[0] = true;
            return;
        }
        final List snapshot;
        synchronized (entries) {
            snapshot = new ArrayList(entries);
        }
        model.setEntries(snapshot);
    }
}
