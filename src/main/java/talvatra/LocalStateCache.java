package talvatra;

import java.util.Map;

import org.jetbrains.annotations.NotNull;

/**
 * Read view over the update reporters that the local scans left per working-copy root: reports
 * what they found (copies, conflicts, pinned revisions) to a handler.
 */
class LocalStateCache {
    @NotNull
    private final Map reportersByRoot;
    private final boolean reportAdded;

    /**
     * @param reportersByRoot the scanners' shared map of root path to update reporter; later scans
     *                        show through
     * @param reportAdded     whether added paths are reported too
     */
    public LocalStateCache(@NotNull final Map reportersByRoot, final boolean reportAdded) {
        this.reportersByRoot = reportersByRoot;
        this.reportAdded = reportAdded;
    }

    /**
     * Reports the findings of every root scanned so far.
     */
    public void report(@NotNull final UpdateHandler handler) {
        for (final UpdateReporter reporter : (Iterable<UpdateReporter>) reportersByRoot.values()) {
            reporter.report(reportAdded, handler);
        }
    }
}
