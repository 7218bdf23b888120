package talvatra;

import java.util.Comparator;

/**
 * Orders log caches by their paths, so that caches are refreshed in a stable order.
 */
final class LogCacheOrder implements Comparator<LogCache> {
    @Override
    public int compare(final LogCache first, final LogCache second) {
        return first.getPath().compareTo(second.getPath());
    }
}
