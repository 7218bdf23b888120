/*
 * Counts wrapper and client creations and sums the init, run and dispose times each client
 * reports, logging them at debug level.
 */
package talvatra;

public class SvnClientStats {
    private static final Logger2 LOG = LoggerFactory.getLogger("talvatra.svn.client");

    private int wrapperCount;
    private int clientCount;
    private long initTime;
    private long runTime;
    private long disposeTime;

    public void onWrapperCreated() {
        wrapperCount++;
    }

    /**
     * Each call counts one client. Times are summed and formatted as nanoseconds.
     */
    public void recordTimes(long init, long run, long dispose) {
        clientCount++;
        initTime += init;
        runTime += run;
        disposeTime += dispose;
        if (LOG.isDebugEnabled()) {
            LOG.debug(String.format("call stat: init: %s, run: %s, dispose: %s",
                    DurationFormat.formatNanos(init, false), DurationFormat.formatNanos(run, false),
                    DurationFormat.formatNanos(dispose, false)));
        }
    }

    public void logSummary() {
        // The summary is logged only once at least one client has recorded times.
        if (clientCount > 0) {
            LOG.debug(String.format("dispose stats: %d wrappers, %d clients; init: %s, "
                    + "run: %s, dispose: %s",
                    wrapperCount, clientCount, DurationFormat.formatNanos(initTime, false),
                    DurationFormat.formatNanos(runTime, false), DurationFormat.formatNanos(disposeTime, false)));
        }
    }
}
