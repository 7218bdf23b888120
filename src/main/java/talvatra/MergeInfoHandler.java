/*
 * Callback receiving the loaded ranges, both caches and the newly added range.
 */
package talvatra;

import java.util.List;

public interface MergeInfoHandler
{
  void handle(SvnUrl graphRoot, List entries, MergeInfoCache mergeInfoCache, MergeInfoCache historyCache, MergeRange range);
}
