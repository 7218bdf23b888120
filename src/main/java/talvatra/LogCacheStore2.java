/*
 * Finds, creates and removes Subversion Log Caches and remembers the URLs for which the user
 * declined a cache. openCacheFile must run first, because the registry it opens is used by every
 * cache lookup. openLogCache is the main path. It checks the URL against the repository root and
 * reuses an existing cache, after an optional outdated check and a removal prompt. Otherwise it
 * skips rejected URLs, walks up to a directory, tests the repository size and lets the user pick a
 * URL. Declining records a rejected URL, and accepting clears the related rejections before the
 * cache is created. The rejected list is read and changed only through the base store's locked
 * calls.
 */
package talvatra;

import com.miratra.q.core.prop.QPropDescI;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.Set;

import org.apache.subversion.javahl.SubversionException;
import org.apache.subversion.javahl.types.Info;
import org.apache.subversion.javahl.types.NodeKind;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class LogCacheStore2 extends BaseCache implements RepositoryCache {
    /**
     * Both thresholds are read once, in the static initializer, from properties with the defaults
     * 10000 revisions and 10 directories.
     */
    private static final int largeRevisionThreshold;
    private static final int largeDirectoryThreshold;

    private static final Logger2 LOG = LoggerFactory.getLogger("talvatra.repositories");

    /**
     * The list is loaded from the "rejectedURLs" entry in the constructor, and it is saved back
     * after each change.
     */
    private final List rejectedUrls = new ArrayList();

    private final List bookmarks = new ArrayList();

    /**
     * This field is null until openCacheFile runs, and getCachedUrls, isCached, updateCache and
     * openLogCache dereference it.
     */
    private LogCacheRegistry cacheFile;

    public static LogCacheStore2 create(@NotNull Path path, CacheConfig config, @NotNull Set urls) {
        return new LogCacheStore2(path.resolve("logcache.yml"), config, urls);
    }

    private LogCacheStore2(Path path, CacheConfig config, Set urls) {
        super(path, config, urls);
        SvnValueStore.getRevisions(this.store, "rejectedURLs", this.rejectedUrls);
    }

    public void openCacheFile(@NotNull Path path) {
        this.cacheFile = new LogCacheRegistry(path);
    }

    public List getCachedUrls() {
        return new ArrayList(this.cacheFile.getCaches());
    }

    public List getRejectedUrls() {
        // The copy is taken while holding the store lock, so callers can iterate it without the
        // lock.
        return (List)Preconditions.checkNotNull((ArrayList)this.store.runLocked(() -> new ArrayList(this.rejectedUrls)));
    }

    public void removeRejectedUrl(final SvnUrl rejectedUrl) {
        this.store.update(() -> {
            this.rejectedUrls.remove(rejectedUrl);
            this.saveRejectedUrls();
            return null;
        });
    }

    public void updateCache(LogCache cache, ProgressReporter reporter) {
        this.cacheFile.closeCache(cache, reporter);
    }

    public boolean isCached(SvnUrl svnUrl) {
        return this.cacheFile.findCache(svnUrl) != null;
    }

    /**
     * In strict mode, a cancelled choice throws AuthCancelledException and earlier rejections are
     * ignored. mismatchWarnings enables the outdated-cache check before reuse.
     */
    public LogCacheService openLogCache(@NotNull SvnUrl url, @Nullable SvnUrl alternativeUrl, @Nullable SvnSession session, @Nullable ActionContext2 actionContext, boolean strict, boolean createIfMissing, boolean mismatchWarnings) throws SubversionException {
        if (session != null) {
            RepositoryAccess repository = session.openRepository(url);
            // The URL must equal the root URL reported by the repository opened at it; any
            // difference stops here with CacheException.
            if (!Objects.equals(url, repository.getRootUrl())) {
                throw new CacheException("The repository has been moved. Please invoke Update to relocate to the new URL.");
            }
        }
        // The resolver exists only when both a session and a context are given. Without it,
        // checkCacheMismatch returns the cache unchanged.
        ForwardingResolver resolver = session != null && actionContext != null ? new ForwardingResolver(session) : null;

        LogCache cache = this.cacheFile.findCache(url);
        if (mismatchWarnings) {
            boolean existed = cache != null;
            cache = checkCacheMismatch(url, cache, this.cacheFile, actionContext, resolver);
            // a cache removed because of a mismatch gets created again
            if (cache == null && existed) {
                createIfMissing = true;
            }
        }
        cache = askRemoveCache(cache, this.cacheFile, actionContext);
        // An existing cache is returned as it is. Without a session, a context or a request to
        // create, the result wraps null.
        if (cache != null || session == null || actionContext == null || !createIfMissing) {
            return new LogCacheService(cache);
        }

        // A URL at or under a rejected one gets no cache and no dialog, unless strict is set.
        if (isRejected(url) && !strict) {
            return new LogCacheService(null);
        }
        SvnUrl repositoryUrl;
        try {
            repositoryUrl = RepositoryQueries.getRootUrl(url, session);
            // walk up to the nearest directory
            while (url != null && !NodeLookup.lookup(session.openRepository(url), url).isDirectory()) {
                url = url.getParent();
            }
        } catch (SubversionException exc) {
            // Access denial becomes a CacheException with guidance for the user, and any other
            // failure is rethrown unchanged.
            if (CacheException.isAccessDenied(exc)) {
                throw new CacheException(exc.getMessage(), "To fulfill the requested operation, the Log Cache requires access to " + url.getRawUrl() + ".\n\n" + "If your access privileges have changed since creating the cache, try to rebuild the Log Cache. If this does not help, contact your Subversion administrator.");
            }
            throw exc;
        }
        // The walk ends with null when no ancestor is a directory.
        if (url == null) {
            throw new CacheException2();
        }
        SvnUrl cleanedUrl = url;
        // The alternative is kept only if it is not the repository root and it contains the
        // cleaned URL. For example, the root /r with the alternative /r/a and the URL /r/a/b keeps
        // /r/a.
        if (alternativeUrl == null || repositoryUrl.equals(alternativeUrl) || !alternativeUrl.contains(cleanedUrl)) {
            alternativeUrl = null;
        }

        boolean largeRepository = isLargeRepository(cleanedUrl, session);

        SvnUrl ownerUrl = findAccessibleUrl(repositoryUrl, (SvnUrl)Preconditions.checkNotNull(cleanedUrl), session);

        SvnUrl cacheUrl = CacheSelectionDialog.chooseUrl(cleanedUrl, alternativeUrl, ownerUrl, repositoryUrl, largeRepository, strict, actionContext);
        // A null result means the user declined. The alternative, or else the root, is recorded so
        // that later non-strict calls for URLs beneath it skip the dialog.
        if (cacheUrl == null) {
            if (alternativeUrl != null) {
                addRejectedUrl(alternativeUrl);
            } else {
                addRejectedUrl(repositoryUrl);
            }
            if (strict) {
                throw new AuthCancelledException();
            }
            return new LogCacheService(null);
        }

        this.store.update(() -> {
            // The loop runs over a copy because removeRejectedUrl changes the list. Every
            // rejection sharing an ancestor with the chosen URL is dropped.
            List<SvnUrl> urlCopy = new ArrayList(this.rejectedUrls);
            for (SvnUrl rejectedUrl : urlCopy) {
                if (SvnUrl.commonAncestorOf(rejectedUrl, cacheUrl) != null) {
                    this.removeRejectedUrl(rejectedUrl);
                }
            }
            return null;
        });
        LogCache logCache = this.cacheFile.createCache(cacheUrl, resolver, false);
        return new LogCacheService(logCache);
    }

    private void addRejectedUrl(final SvnUrl svnUrl) {
        this.store.update(() -> {
            this.rejectedUrls.add(svnUrl);
            this.saveRejectedUrls();
            return null;
        });
    }

    private void saveRejectedUrls() {
        SvnValueStore.putRevisions(this.store, "rejectedURLs", this.rejectedUrls);
    }

    /**
     * Returns true when any rejected URL contains the given one. The lambda returns the first
     * match or null, and only the null test is used.
     */
    private boolean isRejected(final SvnUrl svnUrl) {
        return this.store.runLocked(() -> {
            for (SvnUrl rejectedUrl : (List<SvnUrl>)this.rejectedUrls) {
                if (rejectedUrl.contains(svnUrl)) {
                    return rejectedUrl;
                }
            }
            return null;
        }) != null;
    }

    /**
     * The repository counts as large only if its latest revision reaches the revision threshold
     * and its root lists at least the threshold number of directories. For example, 12000
     * revisions with 15 top-level directories is large, and with 4 it is not. 500 revisions
     * returns false without listing, and a listing failure also returns false.
     */
    private static boolean isLargeRepository(SvnUrl url, SvnSession session) {
        LOG.info("Checking for large repository at " + url);
        RepositoryAccess repository = session.openRepository(url);
        long latestRevision = repository.getLatestRevision();
        SvnUrl rootUrl = repository.getUrl();

        StringBuilder sb = new StringBuilder();
        sb.append("Repository at ").append(rootUrl).append(" is ");
        if (latestRevision < largeRevisionThreshold) {
            LOG.info(" not large (" + latestRevision + "/" + largeRevisionThreshold + " revisions)");
            return false;
        }
        try {
            List<Info> infos = RepositoryQueries.listChildInfos(rootUrl, SvnRevision.HEAD, session);
            int directoryCount = 0;
            for (Info info : infos) {
                if (info.getKind() == NodeKind.dir) {
                    directoryCount++;
                }
            }
            boolean large = directoryCount >= largeDirectoryThreshold;
            if (large) {
                sb.append("large");
            } else {
                sb.append("not large");
            }
            sb.append(" (").append(latestRevision).append("/").append(largeRevisionThreshold).append(" revisions, ").append(directoryCount).append("/").append(largeDirectoryThreshold).append(" directories)");
            LOG.info(sb.toString());
            return large;
        } catch (SubversionException exc) {
            LOG.warn("Could not access repository root", exc);
            return false;
        }
    }

    @Nullable
    private static LogCache askRemoveCache(final LogCache cache, LogCacheRegistry cacheFile, final ActionContext2 actionContext) {
        if (cache == null || actionContext == null || cache.isUpToDate() || !cache.isCompleted()) {
            return cache;
        }
        final SvnUrl svnUrl = (SvnUrl)cache.getUrlEntries().get(0);
        int result = DialogRunner.showModal(() -> new ChoiceDialog(null, LogCacheTexts.title(), LogCacheTexts.removeQuestion(svnUrl), LogCacheTexts.emptyCacheInfo(), "Remove Cache", "Keep Cache", true, false, actionContext));
        if (result == -1) {
            throw new AuthCancelledException();
        }
        if (result == 4) {
            return cache;
        }
        cacheFile.closeCache(cache, new NullProgressReporter());
        return null;
    }

    @Nullable
    private static LogCache checkCacheMismatch(SvnUrl url, LogCache cache, LogCacheRegistry cacheFile, ActionContext2 actionContext, RepositoryFactory repositoryFactory) {
        if (cache == null) {
            return cache;
        }
        if (repositoryFactory == null) {
            return cache;
        }
        if (!cache.isOutdated(repositoryFactory, url)) {
            return cache;
        }
        SvnUrl cacheUrl = (SvnUrl)cache.getUrlEntries().get(0);
        if (!Dialogs.confirm(null, LogCacheTexts.title(), LogCacheTexts.invalidCacheInfo(), null, LogCacheTexts.removeQuestion(cacheUrl), false, actionContext)) {
            throw new AuthCancelledException();
        }
        cacheFile.closeCache(cache, new NullProgressReporter());
        return null;
    }

    @NotNull
    private static SvnUrl findAccessibleUrl(@NotNull SvnUrl root, @NotNull SvnUrl br, SvnSession session) {
        SvnUrl url = br;
        Preconditions.checkArgument(root.contains(url));
        List urls = new ArrayList();
        while (true) {
            if (url.getRelativePathTo(root).isRoot()) {
                break;
            }
            urls.add(url);
            url = url.getParent();
        }
        urls.add(root);
        Collections.reverse(urls);

        // the first url from the root downwards that can be read
        for (SvnUrl next : (List<SvnUrl>)urls) {
            RepositoryAccess repository = session.openRepository(next);
            try {
                repository.getDirEntry(next, null);
            } catch (SubversionException exc) {
                continue;
            }
            return next;
        }

        return url;
    }

    static {
        largeRevisionThreshold = new @QPropDescI(key = "logcache.large.revisionThreshold", def = 10000, desc = "Use in combination with *logcache.large.directoryThreshold*: When creating a Log Cache, TalvaTra tries to detect whether the repository might be large and hence it should suggest to create a cache only for a certain module instead of the entire repository. A repository will be considered as large if it has more than a certain amount of revisions and more than a certain number of top-level directories (\"modules\"). Use these two system properties to change the threshold.") LargeRevisionThresholdProperty()
                .getValue();
        largeDirectoryThreshold = new @QPropDescI(key = "logcache.large.directoryThreshold", def = 10, desc = "Us in combination with *logcache.large.revisionThreshold*: When creating a Log Cache, TalvaTra tries to detect whether the repository might be large and hence it should suggest to create a cache only for a certain module instead of the entire repository. A repository will be considered as large if it has more than a certain amount of revisions and more than a certain number of top-level directories (\"modules\"). Use these two system properties to change the threshold.") LargeDirectoryThresholdProperty()
                .getValue();
    }

    /**
     * The bookmarked revisions, kept for the life of the store.
     */
    @Override
    @NotNull
    public BookmarkStore getBookmarkStore() {
        // Each call returns a new lambda over the same list object, so every BookmarkStore shares
        // the list.
        return () -> bookmarks;
    }

    /**
     * The Log Caches keep no statistics; the debug actions only take this handle.
     */
    @Override
    @NotNull
    public CacheStatistics getCacheStatistics() {
        return new CacheStatistics() {
        };
    }
}
