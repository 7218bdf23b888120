package talvatra;

import org.apache.subversion.javahl.SubversionException;
import lombok.SneakyThrows;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Reads the log of a URL, through the log cache where the session keeps one, and hands the entries
 * to a result factory, which shows them.
 */
public final class LogRetriever extends StatusTask {
    @NotNull
    private final PegRevision target;
    @NotNull
    private final SvnUrl startLocation;
    @NotNull
    private final SvnUrl endLocation;
    @Nullable
    private final Long selectedRevision;
    @Nullable
    private final Long startRevision;
    private final boolean fromHead;
    @NotNull
    private final LogSession2 logSession;
    @NotNull
    private final LogResultFactory resultFactory;

    /**
     * A log of the target that preselects the revision and, unless it is read from HEAD, starts at
     * the start revision.
     */
    public LogRetriever(@NotNull final PegRevision target, final long selectedRevision, final long startRevision,
                        final boolean fromHead, @NotNull final LogSession2 logSession,
                        @NotNull final LogResultFactory resultFactory, @NotNull final SvnContext svnContext,
                        @NotNull final ActionContext2 actionContext) {
        this(target, target.getUrl(), target.getUrl(), selectedRevision, startRevision, fromHead, logSession,
             resultFactory, svnContext, actionContext);
    }

    /**
     * A log of the target whose history is followed between the start and the end location; the
     * target's revision is preselected.
     */
    public LogRetriever(@NotNull final PegRevision target, @NotNull final SvnUrl startLocation, @NotNull final SvnUrl endLocation,
                        final boolean fromHead, @NotNull final LogSession2 logSession,
                        @NotNull final LogResultFactory resultFactory, @NotNull final SvnContext svnContext,
                        @NotNull final ActionContext2 actionContext) {
        this(target, startLocation, endLocation, null, target.getRevision(), fromHead, logSession, resultFactory,
             svnContext, actionContext);
    }

    private LogRetriever(@NotNull final PegRevision target, @NotNull final SvnUrl startLocation, @NotNull final SvnUrl endLocation,
                         @Nullable final Long selectedRevision, @Nullable final Long startRevision, final boolean fromHead,
                         @NotNull final LogSession2 logSession, @NotNull final LogResultFactory resultFactory,
                         @NotNull final SvnContext svnContext, @NotNull final ActionContext2 actionContext) {
        super(svnContext, actionContext);
        this.target = target;
        this.startLocation = startLocation;
        this.endLocation = endLocation;
        this.selectedRevision = selectedRevision;
        this.startRevision = startRevision;
        this.fromHead = fromHead;
        this.logSession = logSession;
        this.resultFactory = resultFactory;
    }

    @Override
    protected TaskResult execute(@NotNull final SvnSession session, @NotNull final ErrorHandler progress,
                                 @NotNull final CancelToken cancelToken) throws SubversionException {
        final SvnUrl url = target.getUrl();
        final LogCacheService cache = updateCache(url, startLocation, logSession.getLogCache(), logSession.getRevisionMode(),
                                                  session, getActionContext(), progress, cancelToken);
        final long head = cache.resolveRevision(url, session);
        // Without a peg revision the log is taken at HEAD.
        final long pegRevision = target.getRevision() != null ? target.getRevision() : head;
        final long start = fromHead || startRevision == null ? head : startRevision;

        final LogCollector collector = new LogCollector(url);
        cancelToken.setCancellable(true);
        cache.log(url, null, SvnRevision.fromNumber(pegRevision), SvnRevision.fromNumber(start), SvnRevision.fromNumber(0L),
                  false, true, false, ProgressLogEntryHandler.wrap(collector, progress), true, false, session, progress,
                  LogStrings.rawName(), cancelToken);

        final List entries = collector.getEntries();
        final RevisionRangeSelection range = new RevisionRangeSelection(new PathRevision(url, pegRevision), startLocation,
                                                                        endLocation, url);
        return resultFactory.buildResult(entries, range, selectedRevision != null ? selectedRevision : pegRevision,
                                         logSession, session);
    }

    /**
     * The target when it lies outside the root, else the root, so that a history is followed
     * from the root down.
     */
    @Nullable
    public static SvnUrl resolveTarget(@Nullable final SvnUrl target, @Nullable final SvnUrl root) {
        if (target == null) {
            return root;
        }
        return root != null && root.contains(target) ? root : target;
    }

    /**
     * Opens the log cache of the URL when revisions are read from it, and brings it up to date
     * from the repository; otherwise the log is read from the repository directly.
     */
    @NotNull
    public static LogCacheService updateCache(@NotNull final SvnUrl url, @Nullable final SvnUrl rootUrl,
                                              @Nullable final LogCacheStore2 store, @NotNull final RevisionMode mode,
                                              @NotNull final SvnSession session, @Nullable final ActionContext2 actionContext,
                                              @NotNull final ErrorHandler progress, @NotNull final CancelToken cancelToken) {
        return updateCache(url, rootUrl, store, mode == RevisionMode.REMOTE, session, actionContext, progress, cancelToken);
    }

    /**
     * As for a revision mode; a full depth reads through the log cache.
     */
    @NotNull
    public static LogCacheService updateCache(@NotNull final SvnUrl url, @Nullable final SvnUrl rootUrl,
                                              @Nullable final LogCacheStore2 store, @NotNull final LogDepth depth,
                                              @NotNull final SvnSession session, @Nullable final ActionContext2 actionContext,
                                              @NotNull final ErrorHandler progress, @NotNull final CancelToken cancelToken) {
        return updateCache(url, rootUrl, store, depth == LogDepth.FULL, session, actionContext, progress, cancelToken);
    }

    @NotNull
    @SneakyThrows
    private static LogCacheService updateCache(@NotNull final SvnUrl url, @Nullable final SvnUrl rootUrl,
                                               @Nullable final LogCacheStore2 store, final boolean useCache,
                                               @NotNull final SvnSession session, @Nullable final ActionContext2 actionContext,
                                               @NotNull final ErrorHandler progress, @NotNull final CancelToken cancelToken) {
        if (!useCache || store == null) {
            return new LogCacheService(null);
        }
        final LogCacheService service = store.openLogCache(url, rootUrl, session, actionContext, false, false, true);
        final LogCache cache = service.getCache();
        if (cache != null) {
            cache.update(url, session, new RevisionProgressListener(progress, cancelToken, "Updating Log Cache"));
        }
        return service;
    }
}
