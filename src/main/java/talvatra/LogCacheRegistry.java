package talvatra;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import com.miratra.util.io.PathNames;
import com.miratra.util.io.WriterUtils;
import org.jetbrains.annotations.Nullable;

/**
 * A collection of LogCache objects, one per cache directory below a common root.
 * You can add caches to this collection, query it and close caches.
 */
public final class LogCacheRegistry {

    /**
     * Read with a lower bound of 5 and a default of 50. resolveCacheDirectory subtracts 5 from it,
     * and createUniqueDirectory subtracts 2.
     */
    private static final int directoryMaximumNameLength =
            Preferences.getInt("logCache.directoryMaximumNameLength", 5, Integer.MAX_VALUE, 50);

    private final Path root;
    /**
     * Maps every URL entry of every cache to its LogCache; one cache may appear under several
     * keys.
     */
    private final Map cachesByUrl;
    private final Logger2 log;

    /**
     * @param root the directory where all the cache data lives - i.e. one sub-directory per cache.
     */
    public LogCacheRegistry(final Path root) {
        PathNames.createDirectories(root);
        this.root = root;
        cachesByUrl = new HashMap();
        log = new LogCacheContext(root).createLogger("caches");
        try {
            loadCaches();
        } catch (final CacheException e) {
            log.error(e.getMessage(), e);

            // One cache may be registered under several URLs, so the set makes sure each lock is
            // released only once.
            final Set closed = new HashSet();
            for (final Iterator i = cachesByUrl.keySet().iterator(); i.hasNext(); ) {
                final SvnUrl key = (SvnUrl) i.next();
                final LogCache cache = (LogCache) cachesByUrl.get(key);
                if (closed.add(cache)) {
                    try {
                        cache.releaseLock();
                    } catch (final CacheException e2) { /* ignore */ }
                }
            }

            // The constructor fails after releasing the locks, so no registry is returned holding
            // locked caches.
            throw e;
        }
    }

    
    /**
     * @return a new collection of caches.
     */
    public Collection getCaches() {
        // Keys are de-duplicated here, so each cache appears once even when it has several URLs.
        return new HashSet(cachesByUrl.values());
    }

    /**
     * Finds the cache that has a cache root which matches 'url'.
     * If no such cache exists, null is returned. Thus, this method can
     * be used to check whether a cache for 'url' exists.
     * See {@link talvatra.SvnUrl#contains} for the mechanics of how
     * the matching is done.
     *
     * @param url the SVN url of a cache.
     */
    @Nullable
    public LogCache findCache(final SvnUrl url) {
        synchronized (this) {
            for (final Iterator i = cachesByUrl.keySet().iterator(); i.hasNext(); ) {
                final SvnUrl key = (SvnUrl) i.next();
                if (key.contains(url)) {
                    return (LogCache) cachesByUrl.get(key);
                }
            }
            return null;
        }
    }

    /**
     * Creates a new cache for a given SVN url. Fails if a cache for that URL,
     * a more specific or a more general URL already exists.
     *
     * @param url the URL to create a cache for
     * @return the created cache.
     */
    public LogCache createCache(final SvnUrl url,
                                final RepositoryFactory factory,
                                final boolean mayRequest) {
        // Checked outside the lock, so the containment loop below repeats the check under the
        // lock.
        if (findCache(url) != null) {
            throw new CacheException(
                    "There exists already a cache for '" + url + "'.");
        }

        synchronized (this) {
            for (final Iterator i = cachesByUrl.keySet().iterator(); i.hasNext(); ) {
                SvnUrl existingUrl = (SvnUrl) i.next();
                // Registered URLs never contain one another, so a new URL must neither contain an
                // existing one nor be contained by one.
                if (url.contains(existingUrl)) {
                    throw new CacheException(
                        "There already exists a cache for the more specific URL '" + existingUrl
                                + "'. Please get rid of that cache first (Project|Manage Log Caches).");
                }

                if (existingUrl.contains(url)) {
                    throw new CacheException(
                        "There already exists a cache for '" + existingUrl
                                + "', so it's not possible (and shouldn't be necessary) to "
                                + "create a new cache for the more specific URL '" + url + "'.");

                }
            }

            final LogCache result = LogCache.create(resolveCacheDirectory(root, url, log),
                                                            url,
                                                            factory,
                                                            mayRequest,
                                                            this);
            cachesByUrl.put(url, result);
            return result;
        }
    }

    /**
     * Destroys a particular LogCache and removes it from this registry.
     * 
     * @param cache the cache to close.
     * @param progress a progress monitor.
     */
    public synchronized void closeCache(final LogCache cache, final ProgressReporter progress) {
        cache.destroy(progress);

        final Set urls = new HashSet(cachesByUrl.keySet());
        for (final Iterator i = urls.iterator(); i.hasNext(); ) {
            final SvnUrl url = (SvnUrl) i.next();
            // Compares by identity and removes every URL that maps to this cache.
            if (cachesByUrl.get(url) == cache) {
                cachesByUrl.remove(url);
            }
        }
    }
    
    private void loadCaches() {
        cachesByUrl.clear();

        for (final Path file : WriterUtils.listChildren(root)) {
            if (!Files.isDirectory(file)) {
                continue;
            }

            // A null result skips the directory, so unusable directories do not stop the loading.
            final LogCache cache = LogCache.open(file, this);
            if (cache == null) {
                continue;
            }

            final List cacheUrls = cache.getUrlEntries();

            // assert that there are no conflicts
            for (Iterator i = cacheUrls.iterator(); i.hasNext(); ) {
                SvnUrl url = (SvnUrl) i.next();
                for (Iterator j = cachesByUrl.keySet().iterator(); j.hasNext(); ) {
                    final SvnUrl existingUrl = (SvnUrl) j.next();
                    if (existingUrl.contains(url)
                            || url.contains(existingUrl)) {
                        throw new CacheException("There already exists a cache "
                                                                                + "for '" + url
                                                                                + "' or '"
                                                                                + existingUrl
                                                                                + "'.");
                    }
                }
            }

            // register cache
            for (final Iterator i = cacheUrls.iterator(); i.hasNext(); ) {
                SvnUrl url = (SvnUrl) i.next();
                cachesByUrl.put(url, cache);
            }
        }
    }

    /**
     * Creates a new cache directory named after the url's root name, followed by "-" and
     * the url's path with all characters other than letters and digits replaced by "-".
     * The name is limited to the maximum directory name length.
     */
    private static Path resolveCacheDirectory(final Path root, final SvnUrl url, final Logger2 log) {
        final StringBuffer cacheDirectoryName = new StringBuffer(url.getHost());
        // A root name this long is cut to the limit minus 5, and the path is then left out of the
        // name.
        if (cacheDirectoryName.length() >= directoryMaximumNameLength - 5) {
            return createUniqueDirectory(root, cacheDirectoryName.substring(0, directoryMaximumNameLength - 5), log);
        }

        cacheDirectoryName.append("-");
        final String path = url.getPath();
        for (int i = 0; i < path.length(); i++) {
            char cc = path.charAt(i);
            // Only letters and digits are kept. For example, the path "/trunk/a b" becomes
            // "-trunk-a-b".
            if (!Character.isLetter(cc) && !Character.isDigit(cc)) {
                cc = '-';
            }
            cacheDirectoryName.append(cc);
        }

        if (cacheDirectoryName.length() > directoryMaximumNameLength) {
            cacheDirectoryName.setLength(directoryMaximumNameLength);
        }

        return createUniqueDirectory(root, cacheDirectoryName.toString(), log);
    }
    
    private static Path createUniqueDirectory(final Path root, final String name, final Logger2 log) {
        Preconditions.check(Files.isDirectory(root), root + " is no directory.");

        Path result = root.resolve(name);
        if (PathNames.createDirectories(result)) {
            return result;
        }

        String retryPrefix = name;
        // Leaves room for "-" and at least one index digit.
        if (retryPrefix.length() > (directoryMaximumNameLength - 2)) {
            retryPrefix = retryPrefix.substring(0, directoryMaximumNameLength - 2);
        }

        int fileIndex = 1;
        
        for (;;) {
            result = root.resolve(retryPrefix + "-" + fileIndex);
            if (PathNames.createDirectories(result)) {
                break;
            }

            if (log.isDebugEnabled()) {
                log.debug("Failed to create directory " + result + ", retrying ...");
            }

            fileIndex++;
            // When the suffix would go past the limit, the prefix loses one character. The index
            // is also bumped a second time, so that index value is skipped.
            if ((retryPrefix + "-" + fileIndex).length() > directoryMaximumNameLength) {
                retryPrefix = retryPrefix.substring(0, retryPrefix.length() - 1);
                fileIndex++;
            }
            
            // At most about 999 attempts are made before giving up.
            if (fileIndex >= 1000) {
                throw new CacheException("Failed to create directory '" + name + "' in " + root + ".");
            }
        }

        return result;
    }
}
