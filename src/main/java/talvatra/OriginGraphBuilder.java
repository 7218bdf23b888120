/*
 * Builds a revision graph for a pegged path by finding the revision where its history starts, then
 * replaying the log from that origin up to the graph root's head. createRevisionGraph resolves the
 * graph root, updates the log cache, finds the origin, builds the graph and passes the selection,
 * root and graph to the result handler. If the origin result's first element is true, or graph
 * building throws GraphBuildException, the root is widened to the path's latest URL and that step
 * is repeated once. execute only forwards the stored fields and the log session's cache.
 */
package talvatra;

import lombok.SneakyThrows;
import org.apache.subversion.javahl.SubversionException;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class OriginGraphBuilder extends StatusTask {
	private final SvnUrl contextRootLocation;
	private final LogSession2 graphContext;
	private final PegRevision path;
	private final SvnUrl graphRoot;
	private final GraphHandler resultHandler;
	private final SvnUrl moduleRootLocation;
	private final boolean reportChildren;

	/**
	 * SneakyThrows lets the checked SubversionException from the helpers escape without a throws
	 * clause.
	 */
	@SneakyThrows
	public static TaskResult createRevisionGraph(@NotNull final PegRevision path, @Nullable SvnUrl graphRoot, @Nullable SvnUrl contextRootLocation,
												 @Nullable SvnUrl moduleRootLocation, final boolean reportChildren, GraphHandler resultHandler,
												 final LogSession2 logSession, ActionContext2 actionContext, SvnSession session,
												 ErrorHandler errorHandler, final CancelToken cancelToken, LogCacheStore2 logStore)
	{
		// The log session's revision provider must be available, or the check fails before any
		// work starts.
		Preconditions.checkArgument(logSession.getRevisionProvider().isAvailable());
		LOG.debug("Revision graph for " + path + " (graphRoot=" + graphRoot + ";contextRootLocation=" + contextRootLocation + ";moduleRootLocation=" + moduleRootLocation + ";reportChildren=" + reportChildren + ")");

		cancelToken.setCancellable(true);

		// The three sub-handlers take the consecutive ranges 0–1, 1–4 and 4–10 of a total of 10,
		// so cache update, origin search and graph building report progress in that order.
		final ErrorHandler cacheUpdateSubHandler = SubProgress.create(errorHandler, 0L, 1L, 10L);
		final ErrorHandler collectSubHandler = SubProgress.create(errorHandler, 1L, 4L, 10L);
		final ErrorHandler graphSubHandler = SubProgress.create(errorHandler, 4L, 10L, 10L);

		final NodeIndex nodeIndex = logSession.getRepositoryInfo();
		final RevisionMode revisionMode = logSession.getRevisionMode();

		// In REMOTE mode, null is passed for both session and action context, so the cache used to
		// resolve the root is opened without them.
		graphRoot = resolveGraphRoot(path.getUrl(), graphRoot, moduleRootLocation, logStore, revisionMode != RevisionMode.REMOTE ? session : null, revisionMode != RevisionMode.REMOTE ? actionContext : null, nodeIndex);

		final LogCacheService logCache = LogRetriever.updateCache(graphRoot, moduleRootLocation, logStore, revisionMode, session, actionContext, cacheUpdateSubHandler, cancelToken);
		SvnUrl originRoot = logCache.toLatestUrl(path.getUrl(), session);
		// An explicit peg revision wins; without one, the revision is resolved from the cache for
		// the URL.
		long fromRevisionNumber = path.getRevision() != null ? path.getRevision() : logCache.resolveRevision(path.getUrl(), session);

		HitResult origin = findOrigin(path, fromRevisionNumber, graphRoot, originRoot, logCache, session, revisionMode, cancelToken, collectSubHandler);
		// The retry uses ErrorHandler.NONE instead of the collect sub-handler, so it does not
		// report into that progress range.
		if ((Boolean) origin.first) {
			LOG.debug("Origin not found for " + graphRoot + ", extending to " + originRoot);
			graphRoot = originRoot;

			origin = findOrigin(path, fromRevisionNumber, graphRoot, originRoot, logCache, session, revisionMode, cancelToken, ErrorHandler.NONE);
		}
		final PathRevision originRevision = (PathRevision) origin.second;

		// Whichever root was finally used, the origin's path must lie under it.
		Preconditions.checkArgument(graphRoot.contains(originRevision.getPath()));

		RevisionGraphNode graph;
		try {
			// On GraphBuildException, the origin search and graph build are redone once against
			// originRoot; a second failure propagates.
			graph = buildGraph(originRevision, graphRoot, originRoot, reportChildren, logCache, session, cancelToken, graphSubHandler);
		} catch (GraphBuildException ex) {
			// first try failed, extend the scan range
			LOG.debug("Could not build graph for " + graphRoot + ", extending to " + originRoot );
			graphRoot = originRoot;

			origin = findOrigin(path, fromRevisionNumber, graphRoot, originRoot, logCache, session, revisionMode, cancelToken, ErrorHandler.NONE);
			graph = buildGraph((PathRevision) origin.second, graphRoot, originRoot, reportChildren, logCache, session, cancelToken, graphSubHandler);
		}

		if (moduleRootLocation == null) {
			// assume that latest moduleRoot is the same as originRoot
			moduleRootLocation =  originRoot;
		}

		final PathRevision rawPath = new PathRevision(path.getUrl(), fromRevisionNumber);
		// The context root wins over the module root; by this point the module root is never null
		// because it falls back to originRoot.
		final SvnUrl branchRootLocation = contextRootLocation != null ? contextRootLocation : moduleRootLocation;
		return resultHandler.handle(new RevisionRangeSelection(rawPath, branchRootLocation, moduleRootLocation, originRoot), graphRoot, graph, logSession, session);
	}

	public OriginGraphBuilder(@NotNull final PegRevision path, @Nullable final SvnUrl graphRoot, final SvnUrl contextRootLocation,
							  @NotNull SvnUrl moduleRootLocation, final boolean reportChildren, @NotNull final GraphHandler resultHandler,
							  LogSession2 graphContext, @NotNull SvnContext svnContext, @NotNull ActionContext2 actionContext)
	{
		super(svnContext, actionContext);
		this.contextRootLocation = contextRootLocation;
		this.moduleRootLocation = moduleRootLocation;
		this.reportChildren = reportChildren;
		this.path = path;
		this.graphRoot = graphRoot;
		this.resultHandler = resultHandler;
		this.graphContext = graphContext;
	}

	@Override
	protected TaskResult execute(final SvnSession session, final ErrorHandler errorHandler, final CancelToken cancelToken) {
		return createRevisionGraph(path, graphRoot, contextRootLocation, moduleRootLocation, reportChildren, resultHandler, graphContext, getActionContext(), session, errorHandler, cancelToken, graphContext.getLogCache());
	}

	private static HitResult findOrigin(
			final PegRevision path, final long fromRevisionNumber,
			final SvnUrl graphRoot, SvnUrl originRoot,
			final LogCacheService logCache, final SvnSession session,
			RevisionMode revisionMode,
			final CancelToken cancelToken, ErrorHandler errorHandler
	) throws SubversionException {
		final SvnRevision from = SvnRevision.fromNumber(fromRevisionNumber);
		final OriginCollector originCollector = new OriginCollector(path.getUrl(), originRoot, graphRoot);
		// Logs the path from the starting revision back to revision 0 and lets OriginCollector
		// record the origin it meets.
		logCache.log(path.getUrl(), null, from, from, SvnRevision.fromNumber(0), false, true, false, originCollector, false, false, session, errorHandler, "Analyzing revision", cancelToken);
		if (originCollector.getOrigin() == null) {
			// origin not found: check whether some revisions have not been accessible

			final BooleanHolder hadAuthenticationFailure = new BooleanHolder(Boolean.FALSE);
			try {
				// A second pass over the wider originRoot stops at the first entry without changed
				// paths, setting the flag and throwing to end the scan.
				logCache.log(originRoot, null, from, from, SvnRevision.fromNumber(0), false, true, false, logEntry -> {
					if (logEntry.getChangedPaths() == null || logEntry.getChangedPaths().isEmpty()) {
						hadAuthenticationFailure.set(Boolean.TRUE);
						throw new AuthCancelledException();
					}
				}, false, false, session, errorHandler, "Analyzing revision", cancelToken);
			} catch (SubversionException ex) {
				// Only access-denied errors are swallowed; any other SubversionException
				// propagates instead of the CacheException below.
				if (!CacheException.isAccessDenied(ex)) {
					// rethrow exception
					throw ex;
				}
			}

			// With the flag set, the hint depends only on whether the mode is LOG; without it, LOG
			// mode points at the history, partial cache coverage gets its own hint, and otherwise
			// the cache is blamed.
			String hint;
			if ((Boolean) hadAuthenticationFailure.get()) {
				if (revisionMode == RevisionMode.LOG) {
					hint = "There seem to be certain revisions which have not been accessible during the Log due to access restrictions. " +
							"This might be the reason why the origin (addition) of the entry could not be determined. " +
							"It's probably a good idea to talk to the repository admin and tell him about this problem.";
				} else {
					hint = "There seem to be certain revisions which have not been accessible when the Log Cache had been built. " +
							"This might be the reason why the origin (addition) of the entry could not be determined. " +
							"It's probably a good idea to try rebuilding the cache. " +
							"If this does not help, talk to the repository admin and tell him about this problem.";
				}
			} else {
				boolean rootPathStored = logCache.getCache() != null && "".equals(logCache.getCache().getRootUrl());
				if (revisionMode == RevisionMode.LOG) {
					hint = "This indicates a problem with the repositories' history.";
				} else if (!rootPathStored) {
					hint = "The cache does not index the whole repository. Most likely this is the reason why the origin could not be determined.";
				} else {
					hint = "This indicates a problem with the Log Cache.";
				}
			}
			// Every miss ends here, so findOrigin returns only when the collector has produced a
			// non-null origin.
			throw new CacheException("Could not determine origin of '" + path + "' within '" + graphRoot + "'.", hint);
		}

		return new HitResult(originCollector.getOrigin(), originCollector.getOriginRevision());
	}


	@NotNull
	private static SvnUrl resolveGraphRoot(
			@NotNull SvnUrl tipUrl, @Nullable SvnUrl graphRoot, SvnUrl moduleRootLocation,
			LogCacheStore2 storeCache, @Nullable SvnSession session,
			@Nullable ActionContext2 actionContext, @NotNull NodeIndex nodeIndex
	) throws SubversionException {
		// A given graph root is returned as is, without opening any cache.
		if (graphRoot != null) {
			return graphRoot;
		}

		LogCacheService logCache = storeCache.openLogCache(tipUrl, moduleRootLocation, session, actionContext, false, true, true);
		SvnUrl contextTaskRootUrlLatest = logCache.toLatestUrl(tipUrl, session);

		TagBranchLayout layout = nodeIndex.findLayout(tipUrl, false);
		if (layout == null) {
			// no layout known for the URL, so fall back to its latest location
			return contextTaskRootUrlLatest;
		}

		SvnUrl rootUrlInLayout = layout.getRoot();

		// Example: with a latest URL of /proj and a layout root of /proj/trunk, the root becomes
		// /proj/trunk; with a layout root of /other, /proj is kept.
		graphRoot = contextTaskRootUrlLatest.contains(rootUrlInLayout) ? rootUrlInLayout : contextTaskRootUrlLatest;
		return graphRoot;
	}

	private static RevisionGraphNode buildGraph(
			PathRevision originRevision, SvnUrl rootUrl, SvnUrl latestRootUrl,
			boolean reportChildren, LogCacheService logCache,
			SvnSession session, CancelToken cancelToken, ErrorHandler errorHandler
	) throws SubversionException {
		final GraphCollector collector = new GraphCollector(latestRootUrl, rootUrl, originRevision, reportChildren);

		// The range runs between the origin revision and the root's resolved head, and the head
		// also serves as the peg revision.
		SvnRevision fromRevision = SvnRevision.fromNumber(originRevision.getRevision());
		SvnRevision toRevision = SvnRevision.fromNumber(logCache.resolveRevision(rootUrl, session));
		logCache.log(rootUrl, null, toRevision, fromRevision, toRevision, false, true, false, collector, false, false, session, errorHandler, "Building graph for revision", cancelToken);

		return collector.getGraph();
	}
}
