/*
 * Receives refresh results, which CacheRefreshTask applies through ApplicationContext.runLater.
 */
package talvatra;

import java.util.Map;
import java.util.Set;

public interface RefreshableCache {
  
  Set getPaths();

  Set getRevisions();

  void applyUpdates(Map updates, Map revisions);

  ActionContext2 getRepository();

  CacheUpdateCallback getCallback();

}
