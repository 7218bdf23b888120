package talvatra;

/**
 * The logs that transaction tasks report to.
 */
final class TaskQueues {
    /**
     * For tasks that nobody cancels and whose log output is not kept, so flushing has nothing to
     * write.
     */
    static final TransactionLog DEFAULT = () -> {
    };

    private TaskQueues() {
    }
}
