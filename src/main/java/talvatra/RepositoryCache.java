package talvatra;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * What the program keeps of the repositories it works with: the bookmarked revisions, and the
 * statistics of its repository cache.
 */
public interface RepositoryCache {

    @NotNull
    BookmarkStore getBookmarkStore();

    @NotNull
    CacheStatistics getCacheStatistics();

    /**
     * The bookmarks the user set, in the order they were added.
     */
    interface BookmarkStore {
        @NotNull
        List getBookmarks();
    }

    /**
     * The statistics of the repository cache, shown by the debug actions.
     */
    interface CacheStatistics {
    }
}
