/*
 * Collects log entries streamed by RevisionLogTask into a set sorted by RevisionComparator and
 * periodically stores snapshots in a RevisionCache. On the UI thread, it pushes a filtered,
 * reversed list into the chooser dialog. Producers call accept and then finish from task threads,
 * while the refresh in execute runs later through DelayedJob scheduling or runNow. Every access to
 * the entries set happens while holding that set's lock.
 */
package talvatra;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.SortedSet;
import java.util.TreeSet;

import org.jetbrains.annotations.NotNull;

final class LogEntryBuffer extends DelayedJob implements LogEntrySink {
    private final SortedSet entries;
    private final RevisionChooserDialog owner;
    private final RevisionCache sink;
    private final RevisionSelectionListener2 filter;
    private boolean stopAtFirstChange;
    private boolean reloading;

    public LogEntryBuffer(RevisionChooserDialog owner, RevisionCache sink, RevisionSelectionListener2 filter) {
        super(500, false, owner);
        this.entries = new TreeSet(new RevisionComparator());
        this.owner = owner;
        this.sink = sink;
        this.filter = filter;
    }

    @Override
    public void accept(PegRevision revision, CachedLogEntry entry) {
        int size;
        synchronized(this.entries) {
            this.entries.add(entry);
            size = this.entries.size();
            // Every 100th entry also writes a non-final snapshot to the cache, for example at
            // sizes 100, 200 and 300.
            if (size % 100 == 0) {
                this.flush(revision, false);
            }
        }

        // At exactly 100 entries the refresh runs at once on the shell's thread; any other size
        // only schedules the delayed refresh.
        if (size == 100) {
            ApplicationContext.runLater(() -> {
                this.runNow();
            }, this.owner.getShell());
        } else {
            this.schedule();
        }

    }

    @Override
    public TaskResult finish(PegRevision revision, boolean reload) {
        synchronized(this.entries) {
            this.flush(revision, true);
            // Records whether this was a full pass. isFinished reports it, and
            // LogCacheManager.setUpdating skips its reload when it is true.
            this.reloading = reload;
        }

        // The refresh is returned as the task's result rather than run here; it updates the dialog
        // when invoked.
        return (actionContext) -> {
            this.runNow();
        };
    }

    @Override
    protected void execute() {
        ApplicationContext.assertUiThread();
        ArrayList<CachedLogEntry> copy;
        synchronized(this.entries) {
            copy = new ArrayList<>(Arrays.asList((CachedLogEntry[]) this.entries.toArray(new CachedLogEntry[0])));
            // Reversing the copy lists entries in the opposite of RevisionComparator order.
            Collections.reverse(copy);
        }

        ArrayList visible = new ArrayList();
        for (CachedLogEntry entry : copy) {
            // Entries the listener rejects are hidden but stay buffered and cached.
            if (this.filter != null && !this.filter.isRevisionSelectable(entry.getLogEntry().getRevisionNumber())) {
                continue;
            }

            visible.add(entry);
            // In stop-at-first-change mode, the list ends with the first entry that has changes,
            // and that entry is still included.
            if (entry.hasChanges() && this.stopAtFirstChange) {
                break;
            }
        }

        this.owner.updateEntries(visible);
    }

    public void setEntries(@NotNull List newEntries) {
        if (newEntries == null) {
            throwNullArgument(0);
        }

        synchronized(this.entries) {
            this.entries.clear();
            this.entries.addAll(newEntries);
        }

        this.runNow();
    }

    public boolean isFinished() {
        synchronized(this) {
            return this.reloading;
        }
    }

    public void setStopAtFirstChange(boolean stopAtFirstChange) {
        this.stopAtFirstChange = stopAtFirstChange;
        this.runNow();
    }

    public void clear() {
        synchronized(this.entries) {
            this.entries.clear();
            this.reloading = false;
        }

        this.runNow();
    }

    /**
     * Returns a copy, so callers can iterate without holding the lock.
     */
    public Collection getEntries() {
        synchronized(this.entries) {
            return new HashSet(this.entries);
        }
    }

    private void flush(PegRevision revision, boolean reload) {
        ArrayList snapshot = new ArrayList(Arrays.asList(this.entries.toArray(new CachedLogEntry[0])));
        this.sink.store(revision, snapshot, reload);
    }

    private static void throwNullArgument(int index) {
        String message = String.format("Argument %s for @NotNull parameter must not be null", "0");
        throw new IllegalArgumentException(message);
    }
}
