/*
 * Provides a synchronized, read-only lookup of RevisionTarget results, keyed by entry, over a
 * wrapped map; a null map yields null for every key.
 */
package talvatra;

import java.util.Map;

import org.jetbrains.annotations.Nullable;

public final class ResultMap {
   private final Map results;

   public ResultMap(Map results) {
      this.results = results;
   }

   @Nullable
   public synchronized RevisionTarget getResult(RevisionRangeProvider entry) {
      return this.results == null ? null : (RevisionTarget) this.results.get(entry);
   }
}
