/*
 * Opens the log cache management dialog. execute gathers one row per stored cache and one per
 * rejected URL through collectEntries. When there are no rows it shows a plain message. Otherwise
 * it opens CacheManageDialog with the rows, the row matching the host's repository preselected
 * when there is one, and the same executor, store, environment factory and context. The
 * constructor's null checks on the store, factory and executor throw before any field is assigned.
 */
package talvatra;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Executor;

import org.apache.subversion.javahl.SubversionException;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class CacheManageAction extends AbstractProgressTask {
    private final static Logger2 log = LoggerFactory.getLogger("talvatra.actions.log-cache");
    private final SvnEnvironmentFactory environmentFactory;
    private final Executor executor;
    private final ActionContext2 context;
    private final Host host;

    private final LogCacheStore2 cache;

    /**
     * The context and host are not checked. A null host only means that no row is preselected,
     * because findMatchingEntry returns null for it.
     */
    public CacheManageAction(@NotNull LogCacheStore2 cache, @NotNull SvnEnvironmentFactory environmentFactory, @NotNull Executor executor, ActionContext2 context, Host host) {
        if (cache == null) {
            throwNullError(0);
        }

        if (environmentFactory == null) {
            throwNullError(1);
        }

        if (executor == null) {
            throwNullError(2);
        }

        this.executor = executor;
        this.context = context;
        this.host = host;

        this.cache = cache;
        this.environmentFactory = environmentFactory;
    }

    @Override
    protected void execute() {
        // A SubversionException while reading the store is reported later through ErrorReporter,
        // and the action then ends without opening any dialog.
        List entries;
        try {
            entries = collectEntries(this.cache);
        } catch (SubversionException e) {
            ErrorReporter.reportSvnErrorLater(e, this.context, log);
            return;
        }

        // Cache rows and rejected URLs both count, so the message appears only when the store
        // holds neither.
        if (entries.isEmpty()) {
            Dialogs.showMessage(null, LogCacheTexts.manageTitle(), LogCacheTexts.noCachesText(), null, false, this.context);
        } else {
            (new CacheManageDialog(entries, findMatchingEntry(entries, this.host), this.executor, this.cache, this.environmentFactory, this.context)).open(DialogCallback.DEFAULT);
        }
    }

    /**
     * Returns the first row whose cache has at least one URL lying below the host's repository
     * root URL. Rows with a null cache, which are rejected URLs, are skipped by the inner
     * do-while. It returns null when the host, its root or the root URL is null, when no row
     * matches, or when reading a cache's URLs throws CacheException.
     */
    @Nullable
    public static CacheEntryItem findMatchingEntry(List entries, Host host) {
        if (host == null) {
            return null;
        } else {
            RepositoryRoot root = host.getRoot();
            if (root == null) {
                return null;
            } else {
                try {
                    SvnUrl rootUrl = RepositoryRoot.toUrl(root);
                    if (rootUrl == null) {
                        return null;
                    }

                    Iterator entryIterator = entries.iterator();

                    while(true) {
                        CacheEntryItem entry;
                        do {
                            if (!entryIterator.hasNext()) {
                                return null;
                            }

                            entry = (CacheEntryItem)entryIterator.next();
                        } while(entry.getCache() == null);

                        // A row is labelled only by its smallest URL, so every URL of the cache is
                        // tested, not just the one shown.
                        Iterator urlIterator = entry.getCache().getUrlEntries().iterator();

                        while(urlIterator.hasNext()) {
                            SvnUrl cachedUrl = (SvnUrl)urlIterator.next();
                            if (cachedUrl.isDescendantOf(rootUrl)) {
                                return entry;
                            }
                        }
                    }
                } catch (CacheException e) {
                    return null;
                }
            }
        }
    }

    /**
     * Builds the table rows. Each cache gets one row, labelled by its smallest URL after sorting
     * with SvnUrlComparator, and then each rejected URL is appended with a null cache. A cache
     * with no URL entries gets no row. The outer while(true) runs only once, because it ends at
     * the return.
     */
    private static List collectEntries(LogCacheStore2 store) throws SubversionException {
        ArrayList entries = new ArrayList();
        Iterator iterator = store.getCachedUrls().iterator();

        while(true) {
            while(iterator.hasNext()) {
                LogCache logCache = (LogCache) iterator.next();
                // The URLs are copied into a new list before sorting, so the cache's own
                // collection keeps its order.
                ArrayList urls = new ArrayList();
                Iterator urlIterator = logCache.getUrlEntries().iterator();

                while(urlIterator.hasNext()) {
                    SvnUrl cachedUrl = (SvnUrl)urlIterator.next();
                    urls.add(cachedUrl);
                }

                if (!urls.isEmpty()) {
                    urls.sort(new SvnUrlComparator());
                    entries.add(new CacheEntryItem((SvnUrl)urls.get(0), logCache));
                }
            }

            // The iterator variable is reused here, so all rejected-URL rows come after all cache
            // rows.
            iterator = store.getRejectedUrls().iterator();

            while(iterator.hasNext()) {
                SvnUrl rejectedUrl = (SvnUrl)iterator.next();
                entries.add(new CacheEntryItem(rejectedUrl, null));
            }

            return entries;
        }
    }

    // Reports a violated @NotNull contract.
    private static void throwNullError(int index) {
        // Indexes 0, 1 and 2 stand for the store, factory and executor arguments. For example, a
        // null executor produces "Argument 2 for @NotNull parameter must not be null".
        Object[] arguments = new Object[1];
        switch(index) {
            case 1:
                arguments[0] = "1";
                break;
            case 2:
                arguments[0] = "2";
                break;
            default:
                arguments[0] = "0";
        }

        String message = String.format("Argument %s for @NotNull parameter must not be null", arguments);
        IllegalArgumentException exception = new IllegalArgumentException(message);
        throw exception;
    }
}
