/*
 * Answers Subversion revision, location, log and update requests either from an optional local log
 * cache or directly from the repository. resolveRevision, log, getRevisionByDate and update pick
 * the source through isCacheUsable: when it reports true, the cache is bypassed. The log method
 * also resolves HEAD, maps paths to their location at the start revision, and opens the repository
 * at the paths' common root before fetching. Ignorable Subversion errors during logging are
 * swallowed.
 */
package talvatra;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Objects;

import org.apache.subversion.javahl.SubversionException;
import org.apache.subversion.javahl.callback.LogMessageCallback;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class LogCacheService {

	/**
	 * Read once when the class loads; isCacheUsable compares the cache's pending revision gap
	 * against it.
	 */
	private static final int maxBuildingRevisionsToWait = Preferences.getInt("logcache.maximumCurrentlyBuildingRevisionCountToWaitFor", 0, Integer.MAX_VALUE, 1000);

	private final LogCache cache;

	/**
	 * A null cache sends revision, log and date queries to the repository, makes update do
	 * nothing, and makes toLatestUrl require a factory.
	 */
	public LogCacheService(@Nullable LogCache cache) {
		this.cache = cache;
	}

	public LogCache getCache() {
		return this.cache;
	}

	public long resolveRevision(SvnUrl svnUrl, RepositoryFactory factory) {
		// The repository is queried when there is no cache or the pending gap has reached the
		// threshold; the factory must be non-null in that case.
		if (this.cache == null || isCacheUsable(this.cache)) {
			Preconditions.checkNotNull(factory);
			return RepositoryQueries.getLatestRevision(svnUrl, factory);
		}
		else {
			return this.cache.getLatestRevision();
		}
	}

	public void log(@NotNull SvnUrl url, @Nullable String[] fileKeys, @NotNull SvnRevision pegRevision, @NotNull SvnRevision startRevision, @NotNull SvnRevision endRevision, boolean stopOnCopy, boolean reportPaths, boolean includeMergedRevisions, LogEntryHandler handler, boolean updateCache, boolean updateImmediately, SvnSession session, ErrorHandler errorHandler, String progressTitle, CancelToken cancelToken) throws SubversionException {
		// Note: errorHandler and progressTitle can be null

		StatusTask.LOG.debug("Log " + url + " for " + formatPaths(fileKeys) + " (revisionStart=" + startRevision + ", revisionEnd=" + endRevision + ", stopOnCopy=" + stopOnCopy + ", reportPaths=" + reportPaths + ", includeMergedRevisions=" + includeMergedRevisions + ", updateCache=" + updateCache + ")");

		// All three revisions must be valid before either source is used.
		Preconditions.checkArgument(pegRevision.isValid());
		Preconditions.checkArgument(startRevision.isValid());
		Preconditions.checkArgument(endRevision.isValid());

		// The cache serves the log only when it exists, the gap check returns false, and merged
		// revisions are either not requested or clearMergeInfoFlag returns true.
		if (this.cache != null && (!includeMergedRevisions || this.cache.clearMergeInfoFlag()) && !isCacheUsable(this.cache)) {
			try {
				// A progress listener is built only when an error handler is given, and its title
				// falls back to "Processing revision".
				RevisionProgressListener progressListener = errorHandler != null ? new RevisionProgressListener(errorHandler, cancelToken, progressTitle != null ? progressTitle : "Processing revision") : null;
				CancellationException.checkCancelled(cancelToken, true);
				this.cache.logRevisions(url, fileKeys, pegRevision, startRevision, endRevision, stopOnCopy, reportPaths, includeMergedRevisions, -1, updateImmediately, updateCache, handler, session != null ? new ForwardingResolver(session) : null, progressListener);
			} catch (SubversionException e) {
				// Errors accepted by CacheException.isIgnorable end the call quietly; all others
				// propagate.
				if (!CacheException.isIgnorable(e)) {
					throw e;
				}
			}
		}
		else {
			CancellationException.checkCancelled(cancelToken, true);
			RepositoryAccess repository = session.openRepository(url, cancelToken);
			// HEAD becomes the repository's latest revision; any other revision uses its own
			// number.
			long pegRevisionNumber = revisionNumber(pegRevision, repository);
			long startRevisionNumber = revisionNumber(startRevision, repository);
			long endRevisionNumber = revisionNumber(endRevision, repository);

			List urls = new ArrayList();
			// With no file keys, the log covers url itself; otherwise each key becomes a child URL
			// under url.
			if (fileKeys != null && fileKeys.length != 0) {
				for (String key : fileKeys) {
					urls.add(url.appendPath(FileKey.fromString(key)));
				}
			}
			else {
				urls.add(url);
			}

			// When peg and start differ, each path is traced to its location at the start
			// revision. For example, HEAD resolving to 500 with a start of 400 maps each URL from
			// r500 to r400, and a path missing at r400 raises CacheException.
			if (pegRevisionNumber != startRevisionNumber) {
				List startUrls = new ArrayList();

				for (SvnUrl urlToLog : (List<SvnUrl>) urls) {
					SvnUrl urlAtStartRev = (SvnUrl) repository.getLocationsAtRevisions(urlToLog, pegRevisionNumber, Collections.singleton(Long.valueOf(startRevisionNumber))).get(startRevisionNumber);
					if (urlAtStartRev == null) {
						throw new CacheException("Could not transform '" + urlToLog + "' from r" + pegRevisionNumber + " to r" + startRevisionNumber);
					}

					startUrls.add(urlAtStartRev);
				}

				urls = startUrls;
			}

			try {
				// The log is requested from the common ancestor of all URLs, and the repository is
				// reopened there only if that ancestor differs from url.
				SvnUrl commonRoot = Preconditions.checkNotNull(SvnUrl.commonAncestorOfAll(urls));
				if (!Objects.equals(commonRoot, url)) {
					repository = session.openRepository(commonRoot, cancelToken);
				}

				// The URLs go to the overload for URLs (Iterable), which makes them relative to the repository.
				repository.getLog((Iterable) urls, startRevisionNumber, endRevisionNumber, null, stopOnCopy, reportPaths, includeMergedRevisions, SvnProperties.NO_PROPERTY_NAMES, (LogMessageCallback) new ChangeForwarder(handler, repository.getUrl(), includeMergedRevisions));
			} catch (SubversionException e) {
				if (!CacheException.isIgnorable(e)) {
					throw e;
				}
			}
		}
	}

	public SvnUrl toLatestUrl(SvnUrl svnUrl, RepositoryFactory factory) {
		if (this.cache != null) {
			// With a cache, the root location comes from it without the gap check; without one, a
			// null factory raises CacheException.
			return this.cache.getCachedRootLocation(svnUrl);
		}
		else if (factory == null) {
			throw CacheException.create();
		}
		else {
			Preconditions.checkNotNull(factory);
			return RepositoryQueries.getRootUrl(svnUrl, factory);
		}
	}

	public long getRevisionByDate(SvnUrl svnUrl, Date date, @NotNull RepositoryFactory factory) {
		if (this.cache != null && !isCacheUsable(this.cache)) {
			// The cache path has no repository fallback, so a missing dated revision raises
			// CacheException.
			Long datedRevision = this.cache.getDatedRevision(date.getTime(), svnUrl);
			if (datedRevision != null) {
				return datedRevision;
			}
			else {
				throw new CacheException("Can't determine dated revision from cache");
			}
		}
		else {
			return RepositoryQueries.getRevisionForDate(svnUrl, date, factory);
		}
	}

	public void update(SvnUrl url, @NotNull SvnSession session, ErrorHandler errorHandler, CancelToken cancelToken) throws SubversionException {
		// Nothing happens when there is no cache or when the gap check returns true.
		if (this.cache != null && !isCacheUsable(this.cache)) {
			ForwardingResolver resolver = new ForwardingResolver(session);
			RevisionProgressListener progressListener = new RevisionProgressListener(errorHandler, cancelToken, "Updating revision");
			CancellationException.checkCancelled(cancelToken, true);
			StatusTask.LOG.debug("Updating cache at " + url);
			this.cache.update(url, resolver, progressListener);
		}
	}

	/**
	 * Joins the keys for the debug log: {"a","b"} gives "[a, b]", an empty array gives "[]" and
	 * null gives "NULL".
	 */
	private static String formatPaths(String[] fileKeys) {
		if (fileKeys == null) {
			return "NULL";
		}
		else {
			StringBuilder sb = new StringBuilder();
			sb.append("[");

			for (int i = 0; i < fileKeys.length; ++i) {
				sb.append(fileKeys[i]);
				if (i < fileKeys.length - 1) {
					sb.append(", ");
				}
			}

			sb.append("]");
			return sb.toString();
		}
	}

	private static boolean isCacheUsable(@NotNull LogCache cache) {
		Long pendingGap = cache.getPendingRevisionGap();
		// Returns true only for a known gap at or above the threshold. With a threshold of 1000, a
		// gap of 1500 returns true and callers go to the repository, while a gap of 200 or null
		// returns false and the cache is used.
		return pendingGap != null && pendingGap.longValue() >= (long) maxBuildingRevisionsToWait;
	}

	private static long revisionNumber(@NotNull SvnRevision r, @NotNull RepositoryAccess repository) {
		if (SvnRevision.HEAD.equals(r)) {
			return repository.getLatestRevision();
		}
		else {
			return r.getNumber2();
		}
	}
}
