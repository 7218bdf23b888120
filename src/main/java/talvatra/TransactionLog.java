package talvatra;

/**
 * What a transaction task reports to while it runs: it tells the task whether it was cancelled and
 * keeps what the task logged until it is flushed at the end of the task.
 */
public interface TransactionLog extends CancelToken {
    /** Writes out what was logged since the last flush. */
    void flush();
}
