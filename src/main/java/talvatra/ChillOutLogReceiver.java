/*
 * Base receiver for a stream of log revisions that tracks nesting, reports progress and can pause
 * periodically while a log cache is built. accept counts each incoming entry and sleeps when the
 * configured cycle is reached. It then either closes a nesting level on an end marker or hands the
 * entry to onEntry, which subclasses implement. onEntry and onEntryEnd are called in pairs at the
 * same depth: an entry without children is closed at once, while one with children stays open
 * until a matching end marker arrives.
 */
package talvatra;

import com.miratra.q.core.prop.QPropDescI;

abstract class ChillOutLogReceiver  implements RevisionSink {

    /**
     * Read once when the class is initialised; a value of 0 or less turns the pauses off.
     */
    private final static int refreshChillOutCycle = new @QPropDescI(key = "logcache.refreshChillOutCycle",
            def = 0,
            desc = "Use in combination with *logcache.refreshChillOutSeconds*: " +
                   "These two properties allow you to adjust the \"chill out cycles\" for building the " +
                   "Log Cache. This works as follows: Suppose the \"refreshChillOutCycle\" " +
                   "and \"refreshChillOutSeconds\" properties have the values N and T, respectively. " +
                   "Then if N > 0, TalvaTra will sleep for T seconds everytime it has processed N " +
                   "revisions. If N = 0, no such chill out cycles will occur. As an example, if N = 1000 " +
                   "and T = 60, TalvaTra will sleep 60 seconds each time it has processed 1000 revisions. " +
                   "Adjusting these chill out cycles may help in taking off some load from a server that has " +
                   "many clients which are trying to build their Log Caches all at the same time. " +
                   "*Warning*: With these two properties, you can significantly slow down the building " +
                   "of the Log Cache, to the point of making it unusable."
    ) RefreshChillOutCycleProperty().getValue();

    /**
     * Upper bound in seconds for each pause, also read once at class initialisation.
     */
    private final static int refreshChillOutSeconds = new @QPropDescI(key = "logcache.refreshChillOutSeconds",
            def = 10,
            desc = "Use in combination with *logcache.refreshChillOutCycle*: " +
                   "These two properties allow you to adjust the \"chill out cycles\" for building the " +
                   "Log Cache. This works as follows: Suppose the \"refreshChillOutCycle\" " +
                   "and \"refreshChillOutSeconds\" properties have the values N and T, respectively. " +
                   "Then if N > 0, TalvaTra will sleep for T seconds everytime it has processed N " +
                   "revisions. If N = 0, no such chill out cycles will occur. As an example, if N = 1000 " +
                   "and T = 60, TalvaTra will sleep 60 seconds each time it has processed 1000 revisions. " +
                   "Adjusting these chill out cycles may help in taking off some load from a server that has " +
                   "many clients which are trying to build their Log Caches all at the same time. " +
                   "*Warning*: With these two properties, you can significantly slow down the building " +
                   "of the Log Cache, to the point of making it unusable."
    ) RefreshChillOutSecondsProperty().getValue();

    private final ProgressReporter progressListener;
    private final long startRevision;
    private final long headRevision;
    private final TransferPhase mode;
    private final Logger2 log;
    /**
     * Counts every entry passed to accept, including nested entries and end markers, because it is
     * incremented before either is told apart.
     */
    private long mainLogEntryIndex;
    /**
     * Depth of currently open entries with children; 0 is the top level, and an end marker
     * arriving at depth 0 fails the precondition.
     */
    private int nestingDepth = 0;

    protected abstract void onEntry(LogRevision e, int nestingDepth);
    protected abstract void onEntryEnd(int nestingDepth);
    
    protected ChillOutLogReceiver(final ProgressReporter progressListener,
                                  final long startRevision,
                                  final long headRevision,
                                  final TransferPhase mode,
                                  final Logger2 log) {
        this.progressListener = progressListener;
        this.startRevision = startRevision;
        this.headRevision = headRevision;
        this.mode = mode;
        this.log = log;
    }

    @Override
    public void accept(final LogRevision info) {
        if (log.isDebugEnabled()) {
            log.debug(StringUtil.pad("", nestingDepth, ' ')
                            + info.getRevision() + " (" + nestingDepth + ")");
        }

        ++mainLogEntryIndex;

        // With a cycle of N = 1000, the pause happens on the 1000th, 2000th and later multiples of
        // counted entries. The sleep is Math.random() times T seconds in milliseconds, so with T =
        // 10 it lasts anywhere from 0 to just under 10000 ms.
        if (refreshChillOutCycle > 0
                && mainLogEntryIndex % refreshChillOutCycle == 0) {
            try {
                Thread.sleep((long) (1000 * Math.random()
                                     * refreshChillOutSeconds));
            } catch (final InterruptedException e) {
                // An interrupt during the pause aborts the receive by becoming an unchecked
                // CacheException.
                throw new CacheException(e);
            }
        }

        // An entry with revision -1 and no date closes the current nesting level.
        if (info.getRevision() == -1 && info.getDate() == null) {
            Preconditions.check(nestingDepth > 0, "Empty revision received at main log entry level.");
            --nestingDepth;
            // Called with the depth after decrementing, which is the same depth at which the
            // parent entry was passed to onEntry.
            onEntryEnd(nestingDepth);
            return;
        }

        // Progress is reported for top-level entries only and measures how far the revision lies
        // along the range from startRevision to headRevision. For example, with start 100, head
        // 200 and revision 150, progress is 1 - 50/100 = 0.5.
        if (progressListener != null && nestingDepth == 0) {
            final long processingRevision = info.getRevision();
            final double progress = 1.0 - ((double) headRevision - processingRevision)
                    / ((double) headRevision - startRevision);
            progressListener.report(processingRevision, progress, mode);
        }

        onEntry(info, nestingDepth);

        // Entries with children open a new level that a later end marker closes, while childless
        // entries are ended immediately at their own depth.
        if (info.hasChildren()) {
            ++nestingDepth;
        } else {
            onEntryEnd(nestingDepth);
        }
    }
}
