/*
 * Background task that reads a location's revision log from the log cache into a sink, then
 * optionally titles entries with tags. The first pass runs from the start revision down to
 * revision 0 and collects entries through CachingLogHandler into a map keyed by revision. A second
 * pass over the tags root uses that map to attach titles via TagCollectingHandler. Afterwards the
 * task notifies the selection listener and returns the sink's finish result, marked as a full pass
 * when stop-on-copy was off.
 */
package talvatra;

import org.apache.subversion.javahl.SubversionException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

final class RevisionLogTask extends StatusTask {
    private static final Logger2 LOG = LoggerFactory.getLogger("talvatra.log.revisionchooser");
    /**
     * The value is read once when the class initialises, so later changes to the property do not
     * apply.
     */
    static final int MAX_REVISIONS = new RevisionLimitProperty().getValue();
    final PegRevision request;
    final LogEntrySink sink;
    private final LocationMapping tagLocation;
    private final SvnUrl startPath;
    private final LogCacheStore2 tagsCache;
    private final RevisionSelectionListener2 cacheCollector;
    private final boolean stopOnCopy;
    private final Long lastRevision;

    public RevisionLogTask(@NotNull PegRevision request, SvnUrl startPath, @Nullable Long lastRevision, boolean stopOnCopy, @NotNull SvnContext context, @NotNull ActionContext2 actionContext, @NotNull LogEntrySink sink, LocationMapping tagLocation, LogCacheStore2 tagsCache, RevisionSelectionListener2 cacheCollector) {
        super(context, actionContext);
        if (request == null) {
            throwNullArgument(0);
        }

        if (context == null) {
            throwNullArgument(1);
        }

        if (actionContext == null) {
            throwNullArgument(2);
        }

        if (sink == null) {
            throwNullArgument(3);
        }

        this.lastRevision = lastRevision;
        this.request = request;
        this.startPath = startPath;
        this.sink = sink;
        this.tagLocation = tagLocation;
        this.tagsCache = tagsCache;
        this.cacheCollector = cacheCollector;
        this.stopOnCopy = stopOnCopy;
    }

    @Override
    protected TaskResult execute(SvnSession session, ErrorHandler progress, CancelToken cancelToken) throws SubversionException {
        SvnUrl url = this.request.getUrl();
        progress.setText(Strings.localize("Creating log for '" + url + "'"));
        LogCacheService logCache = this.tagsCache.openLogCache(url, this.startPath, session, this.getActionContext(), true, true, true);
        // Without an explicit revision, the peg is HEAD. An incremental reload starts at
        // lastRevision instead; for example, peg HEAD with lastRevision 120 reads from 120 down to
        // 0.
        SvnRevision pegRevision = this.request.getRevision() != null ? SvnRevision.fromNumber(this.request.getRevision()) : SvnRevision.HEAD;
        SvnRevision startRevision = this.lastRevision != null ? SvnRevision.fromNumber(this.lastRevision) : pegRevision;
        SvnRevision endRevision = SvnRevision.fromNumber(0L);
        SvnUrl latestUrl = logCache.toLatestUrl(url, session);
        // With a tag location, progress is split into sub-progress 0 and 1 of 2 for the two
        // passes. Otherwise the log pass gets the whole handler and no tags handler exists.
        ErrorHandler logProgress = this.tagLocation != null ? SubProgress.create(progress, 0L, 2L) : progress;
        ErrorHandler tagsProgress = this.tagLocation != null ? SubProgress.create(progress, 1L, 2L) : null;
        Map entries = new HashMap<>();

        try {
            // The handler receives the requested URL as its start path and the latest URL for
            // building log entries.
            logCache.log(url, null, pegRevision, startRevision, endRevision, this.stopOnCopy, true, false, new CachingLogHandler(this, url, latestUrl, entries), false, false, session, logProgress, null, cancelToken);
        } catch (LogLimitExceededException e) {
            // revision limit reached; keep the entries collected so far
        }

        if (this.tagLocation != null) {
            Preconditions.check(this.tagLocation.getRoot().contains(url));
            SvnUrl tagsRoot = this.tagLocation.getRemoteRoot();
            if (!this.tagsCache.isCached(tagsRoot)) {
                LOG.debug("Location '" + tagsRoot + "' is not cached, skipping tags!");
            } else {
                // The tag pass reaches back only to the oldest collected revision. With entries at
                // 97, 118 and 120, it logs the tags root from HEAD down to 97; with no entries, it
                // is skipped.
                Long oldestRevision = entries.size() > 0 ? (Long)Collections.min(entries.keySet()) : null;
                if (oldestRevision != null) {
                    LogCacheService tagsLogCache = this.tagsCache.openLogCache(tagsRoot, this.startPath, session, this.getActionContext(), true, true, true);
                    // The handler gets the tags root as its targetUrl and the requested URL as its
                    // tagsRoot.
                    tagsLogCache.log(tagsRoot, null, SvnRevision.HEAD, SvnRevision.HEAD, SvnRevision.fromNumber(oldestRevision), false, true, false, new TagCollectingHandler(latestUrl, tagsRoot, url, entries), false, false, session, tagsProgress, null, cancelToken);
                }
            }
        }

        if (this.cacheCollector != null) {
            this.cacheCollector.onLocationSelected(this.request);
        }

        return this.sink.finish(this.request, !this.stopOnCopy);
    }

    /**
     * Converts the check index into the constructor's parameter position: 0 for request, then 4, 5
     * and 6 for context, actionContext and sink.
     */
    private static void throwNullArgument(int index) {
        Object[] arguments = new Object[1];
        switch (index) {
            case 1:
                arguments[0] = "4";
                break;
            case 2:
                arguments[0] = "5";
                break;
            case 3:
                arguments[0] = "6";
                break;
            default:
                arguments[0] = "0";
        }

        String message = String.format("Argument %s for @NotNull parameter must not be null", arguments);
        throw new IllegalArgumentException(message);
    }
}
