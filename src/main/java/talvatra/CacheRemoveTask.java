/*
 * Background task that deletes the selected log cache rows one at a time. A rejected-URL row is
 * dropped from the store's rejected list, and a cache row is passed to the store's updateCache
 * together with a progress listener. After each entry succeeds, its row is removed from the
 * dialog's table in a later UI run. Rows that were already finished therefore disappear even if a
 * later entry fails.
 */
package talvatra;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

final class CacheRemoveTask implements Task {
    private final Set items;
    private final TableWrapper table;
    private final LogCacheStore2 cache;

    public CacheRemoveTask(Set items, TableWrapper table, LogCacheStore2 cache) {
        this.items = items;
        this.table = table;
        this.cache = cache;
    }

    @Override
    public TaskResult run(@NotNull ErrorHandler progress, @NotNull CancelToken cancelToken) {
        if (progress == null) {
            throwNullError(0);
        }

        if (cancelToken == null) {
            throwNullError(1);
        }

        cancelToken.setCancellable(true);
        Iterator iterator = new PathWalker(this.items, progress);

        while(iterator.hasNext()) {
            final CacheEntryItem entry = (CacheEntryItem)iterator.next();
            progress.setText("Removing " + RevisionFormatter.INSTANCE.formatLabel(entry.getUrl()));
            if (entry.getCache() == null) {
                this.cache.removeRejectedUrl(entry.getUrl());
            } else {
                try {
                    this.cache.updateCache(entry.getCache(), new RevisionProgressListener(progress, cancelToken, ""));
                } catch (final CacheException e) {
                    // An ignorable failure ends the task silently and leaves this row and every
                    // later row in place. Any other failure returns a result that reports the
                    // error using the context it is given.
                    if (CacheException.isIgnorable(e)) {
                        return null;
                    }

                    return (context) -> {
                        ErrorReporter.reportSvnErrorLater(e, context, StatusTask.LOG);
                    };
                }
            }

            // Works on a copy of the current rows, so removing the entry does not change the list
            // the table returned. The update is queued through runLater with the table instead of
            // changing the table from inside this task.
            ApplicationContext.runLater(() -> {
                ArrayList rows = new ArrayList(this.table.getRows());
                rows.remove(entry);
                this.table.setRows(rows);
            }, this.table);
        }
        return null;
    }

    // Reports a violated @NotNull contract.
    private static void throwNullError(int index) {
        // Index 1 names the cancel token, which is parameter 1. Any other index names the progress
        // handler, which is parameter 0.
        Object[] arguments = new Object[1];
        switch(index) {
            case 1:
                arguments[0] = "1";
                break;
            default:
                arguments[0] = "0";
        }

        String message = String.format("Argument %s for @NotNull parameter must not be null", arguments);
        IllegalArgumentException exception = new IllegalArgumentException(message);
        throw exception;
    }
}
