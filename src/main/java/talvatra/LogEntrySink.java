/*
 * Receives entries while a log is read, then a final call that yields the task's result; reload
 * tells whether the pass was full.
 */
package talvatra;

public interface LogEntrySink {
    void accept(PegRevision revision, CachedLogEntry entry);

    TaskResult finish(PegRevision revision, boolean reload);
}
